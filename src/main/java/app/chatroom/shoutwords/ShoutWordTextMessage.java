/*
 * IM5 message content for shout words. decode parses incoming JSON into text, background URL,
 * extra, digest and user id, and encode writes text, extra and digest back as JSON. The MessageTag
 * annotation binds the class to ShoutWordsConstants.MESSAGE_TYPE. getDigest and encode share the
 * same fallback: text stands in whenever digest is empty.
 */
package app.chatroom.shoutwords;

import android.text.TextUtils;

import com.zentezo.im5.mlog.Logs;
import com.zentezo.im5.sdk.message.model.IM5MsgContent;
import com.zentezo.im5.sdk.message.model.MessageTag;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 3, type = ShoutWordsConstants.MESSAGE_TYPE)
@Keep2
public class ShoutWordTextMessage implements IM5MsgContent {
    public static final String TAG = "im5.IM5TextMessage";

    public String text;

    public String backgroundUrl;

    public String extra;

    public String digest;

    public long userId;

    public ShoutWordTextMessage() {
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getText() {
        return text;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean decode(String content) {
        try {
            // Null or empty content skips parsing and still returns true, leaving every field as
            // it was.
            if (!TextUtils.isEmpty(content)) {
                Logz.tag("HomeChatRoom").verbose("IMShoutWordMessage json : %s", content);
                JSONObject json = new JSONObject(content);
                extra = json.optString("extra");
                digest = json.optString("digest");
                userId = json.optLong("userId");

                // data holds a second JSON string nested in the outer object. optString returns an
                // empty string when the key is absent, and in that case text and backgroundUrl are
                // not touched.
                String data = json.optString("data");
                if (!data.isEmpty()) {
                    JSONObject jsonData = new JSONObject(data);
                    text = jsonData.optString("content");
                    backgroundUrl = jsonData.optString("backgroundUrl");
                }
            }
            return true;
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
            this.text = content;
            return false;
        }

    }

    @Override
    public String encode() {
        try {

            JSONObject json = new JSONObject();
            // The output has at most three keys: text always, and extra and digest only when
            // non-empty.
            json.put("text", this.text);
            if (!TextUtils.isEmpty(this.extra)) {
                json.put("extra", this.extra);
            }
            // For example, an empty digest with text "hi" writes digest "hi". When both are empty,
            // no digest key is written.
            String digestText = TextUtils.isEmpty(this.digest) ? this.text : this.digest;
            if (!TextUtils.isEmpty(digestText)) {
                json.put("digest", digestText);
            }
            return JsonUtils2.toJsonString(json);
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
            // Returns null when building the JSON fails, so callers must allow for a missing body.
            return null;
        }
    }

    @Override
    public String getDigest() {
        if (!TextUtils.isEmpty(this.digest)) {
            return this.digest;
        }
        return this.text;
    }


    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
