/*
 * Describes content mode, text position, image keys and image size for effect text, read from a
 * JSON object. parseFromJson fills only the keys that are present and keeps the defaults
 * otherwise: content mode 0 (NONE), text position 0 (TOP), image size 80 and null image keys.
 */
package gift.effect.view.config;

import androidx.collection.ArraySet;

import util.log.Logger2;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftEffectJsonConfig {

    // 内容样式
    public static final int CONTENT_MODE_NONE = 0;
    public static final int CONTENT_MODE_TEXT = 1;
    public static final int CONTENT_MODE_IMAGE = 2;
    public static final int CONTENT_MODE_TEXT_IMAGE = 3;
    public static final int CONTENT_MODE_GIFT = 4;

    // 文字位置
    public static final int TEXT_POSITION_TOP = 0;
    public static final int TEXT_POSITION_CENTER = 1;
    public static final int TEXT_POSITION_BOTTOM = 2;
    public static final int TEXT_POSITION_LEFT = 3;
    public static final int TEXT_POSITION_RIGHT = 4;
    public static final int TEXT_POSITION_OVERLAY = 5;

    // JSON Keys
    public static final String KEY_CONTENT_MODE = "contentMode";
    public static final String KEY_TEXT_POSITION = "textPosition";
    public static final String KEY_IMAGE_KEYS = "imageKeys";
    public static final String KEY_SENDER = "sender";
    public static final String KEY_RECEIVER = "receiver";
    public static final String KEY_GIFT = "gift";
    public static final String KEY_IMAGE_SIZE = "imageSize";

    /**
     * 文字内容展示样式，取值见 CONTENT_MODE_* 常量。
     */
    public int contentMode;

    /**
     * 文字内容展示位置，取值见 TEXT_POSITION_* 常量。
     */
    public int textPosition;

    /**
     * 需要展示的图片 Key 集合。
     */
    public Set<String> imageKeys;

    /**
     * 图片尺寸，默认 80。
     */
    public int imageSize = 80;

    /**
     * 从 JSON 对象解析配置，解析出错时返回已读取到的部分。
     */
    public static GiftEffectJsonConfig parseFromJson(JSONObject json) {
        // Any exception, including one from a null json, is logged and the partly filled config is
        // returned. Example: {"contentMode":1,"textPosition":"x"} yields content mode 1 and
        // position 0, because getInt throws on the second key.
        GiftEffectJsonConfig config = new GiftEffectJsonConfig();
        try {
            // Values are stored unchecked, so an integer outside the CONTENT_MODE_* or
            // TEXT_POSITION_* ranges passes through.
            if (json.has(KEY_CONTENT_MODE)) {
                config.contentMode = json.getInt(KEY_CONTENT_MODE);
            }
            if (json.has(KEY_TEXT_POSITION)) {
                config.textPosition = json.getInt(KEY_TEXT_POSITION);
            }
            if (json.has(KEY_IMAGE_KEYS)) {
                // ArraySet drops duplicate keys; a failure partway through the array keeps the
                // keys added before it.
                config.imageKeys = new ArraySet<>();
                JSONArray arr = json.getJSONArray(KEY_IMAGE_KEYS);
                for (int i = 0; i < arr.length(); i++) {
                    config.imageKeys.add(arr.getString(i));
                }
            }
            if (json.has(KEY_IMAGE_SIZE)) {
                config.imageSize = json.getInt(KEY_IMAGE_SIZE);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return config;

    }
}
