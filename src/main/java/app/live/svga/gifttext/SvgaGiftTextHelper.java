/*
 * Prepares an SVGA gift animation for display: it fills an SVGADynamicEntity's named layers with
 * downloaded images and with text drawn into bitmaps, reads a per-effect JSON layout config, and
 * builds ConstraintSets that place the animation view and its tips layout. setupDynamicEntity is
 * the entry point for content. It merges the effect's extraParams keys into the config's
 * imageKeys, starts the image downloads, then parses the groupKey JSON into LayerInfo items and
 * binds each one as a text bitmap. loadTextConfig supplies the GiftEffectJsonConfig whose
 * contentMode and textPosition select the branches in buildLayoutConstraints. The class keeps no
 * state of its own; the only shared state is the config's imageKeys set, which setupDynamicEntity
 * extends in place.
 */
package app.live.svga.gifttext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.collection.ArraySet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.opensource.svgaplayer.SVGADynamicEntity;
import com.alletec.redmarch.common.R;
import com.alletec.redmarch.gift.effectRender.view.LiveSvgaGiftTipsLayout;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.svga.LiveSvgaImageView;

import app.live.gift.LiveWebAnimEffect;
import app.model.LiveUser;
import app.svga.text.LayerInfo;
import app.svga.text.TextContent;
import app.navigation.api.ServiceLocator;
import app.ui.view.ViewUtils;
import app.image.loader.ImageLoaderDelegate;
import gift.effect.view.config.GiftEffectJsonConfig;
import common.util.StringUtils;
import lib.utils.ListUtils;
import util.log.Logger2;
import app.image.loader.listener.ImageLoadListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvgaGiftTextHelper {
    public static void setupDynamicEntity(Context context, LiveWebAnimEffect effectGiftInfo, GiftEffectJsonConfig jsonConfig, SVGADynamicEntity svgaDynamicEntity) {
        if (effectGiftInfo == null) {
            return;
        }
        // The keys are merged before loadDynamicImages runs so that its extraParams branch can
        // find them. They are added to the caller's own set, so they stay there for any later call
        // that reuses the same config object.
        if (effectGiftInfo.extraParams != null && !effectGiftInfo.extraParams.isEmpty()) {
            if (jsonConfig.imageKeys == null) jsonConfig.imageKeys = new ArraySet<>();
            jsonConfig.imageKeys.addAll(effectGiftInfo.extraParams.keySet());
        }
        // Images are requested even when groupKey is empty; only the text step below is skipped.
        loadDynamicImages(effectGiftInfo, jsonConfig, svgaDynamicEntity);
        if (StringUtils.isEmpty(effectGiftInfo.groupKey)) {
            return;
        }
        final List<LayerInfo> items = parseTextItems(effectGiftInfo.groupKey);
        //分发文字
        bindTextEntities(context, svgaDynamicEntity, items);
    }

    /**
     * Does nothing for a null entity or an empty or null list. Otherwise every item with a
     * non-zero size gets a new bitmap, stored under its layerName.
     */
    public static void bindTextEntities(Context context, SVGADynamicEntity svgaDynamicEntity, List<LayerInfo> items) {
        if (svgaDynamicEntity == null) {
            return;
        }
        if (!ListUtils.isEmpty(items)) {
            Logz.tag("testSvgaDynamicText").log("dynamic text size = %d", items.size());
            for (LayerInfo item : items) {
                // A layer whose width or height is 0 has no size to draw, so it keeps
                // whatever the SVGA file already holds.
                if (item.androidWidth == 0 || item.androidHeight == 0) {
                    continue;
                }
                Bitmap bitmap = createTextBitmap(context, item);
                svgaDynamicEntity.setDynamicImage(bitmap, item.layerName);
            }
        }
    }

    /**
     * Each key in imageKeys is turned into an image URL, resized, downloaded and set on the entity
     * under the same key. Keys that yield no URL are skipped silently.
     */
    public static void loadDynamicImages(LiveWebAnimEffect effectGiftInfo, GiftEffectJsonConfig jsonConfig, final SVGADynamicEntity svgaDynamicEntity) {
        if (jsonConfig != null && jsonConfig.imageKeys != null) {
            for (String key : jsonConfig.imageKeys) {
                String newKey = null;
                String url = null;
                // The three fixed names are checked before extraParams, so an extraParams entry
                // named sender, receiver or gift is never used.
                if (key.equals("sender")) {
                    newKey = "sender";
                    // receiverAvatar holds the sender's cover and senderAvatar the gift image, as
                    // AnimEffectLoader and the enter notices fill them.
                    url = effectGiftInfo.receiverAvatar;
                } else if (key.equals("receiver")) {
                    newKey = "receiver";
                    // The receiver is looked up among the current room members. If the member is
                    // not found, url stays null and the key is skipped.
                    LiveUser liveUser = ServiceLocator.roomService.findMember(effectGiftInfo.receiverId);
                    if (liveUser != null) {
                        url = liveUser.portrait;
                    }
                } else if (key.equals("gift")) {
                    newKey = "gift";
                    url = effectGiftInfo.senderAvatar;
                } else if (effectGiftInfo.extraParams != null && !effectGiftInfo.extraParams.isEmpty()) {
                    newKey = key;
                    url = effectGiftInfo.extraParams.get(newKey);
                }
                if (newKey == null || url == null) {
                    continue;
                }
                // newKey is assigned in several branches, so it is not effectively final; this
                // final copy is what the listener captures.
                final String entityKey = newKey;
                String resizeUrl = resizeImageUrl(url, jsonConfig);
                // The entity only changes when the loader reports success. A failed load leaves
                // that layer untouched by this method.
                ImageLoaderDelegate.getInstance().download(resizeUrl, new ImageLoadListener() {
                    @Override
                    public void onLoadSuccess(String imageUri, View view, Bitmap loadedImage) {
                        Logger2.debug(imageUri);
                        svgaDynamicEntity.setDynamicImage(loadedImage, entityKey);
                    }

                    @Override
                    public void onLoadFailed(String imageUri, View view, Exception failReason) {
                    }
                });
            }
        }
    }

    /**
     * Rewrites the size suffix of an image URL to a square of jsonConfig.imageSize. A null config,
     * an imageSize of 0, or any exception returns the URL unchanged.
     */
    public static String resizeImageUrl(String url, GiftEffectJsonConfig jsonConfig) {
        if (jsonConfig == null) return url;
        try {
            if (jsonConfig.imageSize == 0) {
                return url;
            }
            // Every match of underscore, digits, x, digits, dot is replaced. For example, with
            // imageSize 200, "a_640x480.jpg" becomes "a_200x200.jpg". A URL without such a suffix
            // passes through as it is.
            return url.replaceAll("_[\\d]*x+[\\d]*\\.", "_" + jsonConfig.imageSize + "x" + jsonConfig.imageSize + ".");
        } catch (Exception e) {
            Logger2.error(e);
            return url;
        }
    }

    /**
     * Expects an object whose "svgaKeyTexts" array holds one JSON object per layer. A missing
     * array gives an empty list.
     */
    public static List<LayerInfo> parseTextItems(String groupKeyStr) {
        List<LayerInfo> items = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(groupKeyStr);
            JSONArray jsonArray = jsonObject.optJSONArray("svgaKeyTexts");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    items.add(new LayerInfo(item));
                }
            }
        } catch (Exception e) {
            // Any failure, such as malformed JSON or a non-object element, stops the loop. The
            // items parsed before the failure are still returned.
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Renders the item's text segments into a bitmap of androidWidth by androidHeight dp, centered
     * in an off-screen LinearLayout that is never attached to a window.
     */
    public static Bitmap createTextBitmap(Context context, LayerInfo item) {
        int w = ViewUtils.dpToPx(item.androidWidth);
        int h = ViewUtils.dpToPx(item.androidHeight);
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(w, h);
        layout.setLayoutParams(linearLayoutParams);
        layout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        // White at 14sp is only the base style. Each segment's own color and size spans below
        // override it for that segment's characters.
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        for (TextContent category : item.contents) {
            spannable.append(category.text);
            // After the append, start is the segment's end index. For example, appending "Hi " and
            // then "Bob" gives the second segment the range 3 to 6.
            int start = spannable.length();
            Logz.tag("testSvgaDynamicText").log("svga dynamic text, color = %s, content = %s", category.colorHex, category.text);
            // If colorHex cannot be parsed, the segment keeps TRANSPARENT and is drawn invisible.
            int color = Color.TRANSPARENT;
            try {
                color = Color.parseColor(category.colorHex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            spannable.setSpan(new ForegroundColorSpan(color), start - category.text.length(), start,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(ViewUtils.spToPx(category.fontSize)),
                    start - category.text.length(),
                    start,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannable);
        textView.setGravity(Gravity.CENTER);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(w, h);
        textView.setLayoutParams(layoutParams);
        layout.addView(textView);
        layout.setDrawingCacheEnabled(true);
        // The views are measured unbounded and then laid out at exactly w by h. The layout call is
        // what fixes the bitmap size, so the drawing cache matches the layer's pixel size.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, w, h);
        layout.buildDrawingCache();
        // The bitmap is made from the cache before destroyDrawingCache releases it; reversing
        // these steps leaves nothing to copy from.
        Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.destroyDrawingCache();
        layout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Never returns null. A missing file, unreadable JSON, or a null parse result all give a fresh
     * config with contentMode 0 and textPosition 0, which are the full-width, vertically centered
     * layouts.
     */
    public static GiftEffectJsonConfig loadTextConfig(String configFilePath) {
        GiftEffectJsonConfig jsonConfig = null;
        try {
            jsonConfig = readTextConfig(configFilePath);
        } catch (IOException | JSONException e) {
        }
        if (jsonConfig == null) {
            jsonConfig = new GiftEffectJsonConfig();
            jsonConfig.contentMode = 0;
            jsonConfig.textPosition = 0;
        }
        return jsonConfig;
    }

    /**
     * 读取并解析配置文件，路径不是文件时返回 null
     */
    @javax.annotation.Nullable
    public static GiftEffectJsonConfig readTextConfig(String configFilePath) throws IOException, JSONException {
        // Only a path that exists and is a regular file is read; directories and missing paths
        // return null.
        File file = new File(configFilePath);
        if (file.exists() && file.isFile()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators. This is harmless for JSON, since a JSON string
            // cannot hold a raw line break.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            reader.close();
            inputStreamReader.close();

            JSONObject configJson = new JSONObject(sb.toString());
            return GiftEffectJsonConfig.parseFromJson(configJson);
        }
        return null;
    }

    /**
     * The integer sides are ConstraintSet's LEFT 1, RIGHT 2, TOP 3 and BOTTOM 4, and target 0 is
     * PARENT_ID. The tips layout is centered horizontally, sized to its content, and its bottom
     * sits 180dp above the parent's bottom.
     */
    public static ConstraintSet buildTipsConstraints(LiveSvgaGiftTipsLayout liveSvgaGiftTipsLayout) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 1, 0, 1);
        constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 2, 0, 2);
        constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 4, 0, 4, ViewUtils.dpToPx(liveSvgaGiftTipsLayout.getContext(), 180));
        constraintSet.constrainHeight(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainWidth(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        return constraintSet;
    }

    /**
     * Returns null when config is null, so callers must handle that case. Otherwise contentMode
     * sizes and places the animation view, and textPosition places the tips layout relative to the
     * screen or the view.
     */
    public static ConstraintSet buildLayoutConstraints(LiveSvgaImageView liveSvgaImageView, LiveSvgaGiftTipsLayout liveSvgaGiftTipsLayout, LiveWebAnimEffect effectGiftInfo,
                                                       GiftEffectJsonConfig config, double fullWidthGiftRatio) {
        if (config == null) return null;
        ConstraintSet constraintSet = new ConstraintSet();
        int screenWidth = ViewUtils.getScreenWidth(liveSvgaImageView.getContext());
        int screenHeight = ViewUtils.getScreenHeight(liveSvgaImageView.getContext());
        // Both values are derived from the screen. With screenWidth 1080 and a ratio of 1.5, width
        // is 720; with screenHeight 1920 and a ratio of 0.5, height is 960.
        int width = (int) (screenWidth / fullWidthGiftRatio);
        int height = (int) (screenHeight * fullWidthGiftRatio);
        // Connecting both left and right sides to the parent centers the view horizontally in
        // every contentMode.
        constraintSet.connect(liveSvgaImageView.getId(), 1, 0, 1);
        constraintSet.connect(liveSvgaImageView.getId(), 2, 0, 2);
        switch (config.contentMode) {
            case 0:
            default:
                //宽度占满屏幕，垂直居中
                constraintSet.connect(liveSvgaImageView.getId(), 4, 0, 4);
                constraintSet.connect(liveSvgaImageView.getId(), 3, 0, 3);
                // Modes 0 to 2 use the derived width value as the view's height and the full
                // screen width as its width. Unknown modes fall into case 0.
                constraintSet.constrainHeight(liveSvgaImageView.getId(), width);
                constraintSet.constrainWidth(liveSvgaImageView.getId(), screenWidth);
                break;
            case 1:
                //宽度占满屏幕，顶部对齐
                constraintSet.connect(liveSvgaImageView.getId(), 3, 0, 3);
                constraintSet.constrainHeight(liveSvgaImageView.getId(), width);
                constraintSet.constrainWidth(liveSvgaImageView.getId(), screenWidth);
                break;
            case 2:
                //宽度占满屏幕，底部对齐
                constraintSet.connect(liveSvgaImageView.getId(), 4, 0, 4);
                constraintSet.constrainHeight(liveSvgaImageView.getId(), width);
                constraintSet.constrainWidth(liveSvgaImageView.getId(), screenWidth);
                break;
            case 3:
                //高度占满屏幕，垂直居中
                constraintSet.connect(liveSvgaImageView.getId(), 4, 0, 4);
                constraintSet.connect(liveSvgaImageView.getId(), 3, 0, 3);
                constraintSet.constrainHeight(liveSvgaImageView.getId(), screenHeight);
                // Mode 3 swaps the roles: the view takes the full screen height, and the derived
                // height value becomes its width.
                constraintSet.constrainWidth(liveSvgaImageView.getId(), height);
                break;
            case 4:
                //高度为屏幕高度的1.2倍，居中
                constraintSet.connect(liveSvgaImageView.getId(), 1, 0, 1);
                constraintSet.connect(liveSvgaImageView.getId(), 2, 0, 2);
                constraintSet.connect(liveSvgaImageView.getId(), 4, 0, 4);
                constraintSet.connect(liveSvgaImageView.getId(), 3, 0, 3);
                constraintSet.constrainHeight(liveSvgaImageView.getId(), (int) (screenHeight * 1.2));
                // screenWidth cancels out, so the width is ratio × 1.2 × screenHeight. For
                // example, with screenHeight 2000 and a ratio of 0.5, the view is 2400 tall and
                // 1200 wide, overflowing the screen vertically while staying centered.
                constraintSet.constrainWidth(liveSvgaImageView.getId(), (int) (screenWidth * fullWidthGiftRatio * (screenHeight * 1.2) / screenWidth));
                break;
        }

        // For a null effect or a locally sent gift, the set holds no constraints for the tips
        // layout at all.
        if (effectGiftInfo == null || effectGiftInfo.isLocalSend) {
            //自己送的礼物不调整文字位置
        } else {
            switch (config.textPosition) {
                case 0:
                    //文字底部与svga底部对齐
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 1, 0, 1);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 2, 0, 2);
                    constraintSet.constrainHeight(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.constrainWidth(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 4, liveSvgaImageView.getId(), 4, ViewUtils.dpToPx(liveSvgaImageView.getContext(), 20));
                    break;
                case 1:
                    //文字位于svga上方
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 1, 0, 1);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 2, 0, 2);
                    constraintSet.constrainHeight(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.constrainWidth(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 4, liveSvgaImageView.getId(), 3, ViewUtils.dpToPx(liveSvgaImageView.getContext(), 20));
                    break;
                case 2:
                    //文字贴近屏幕顶部
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 1, 0, 1);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 2, 0, 2);
                    constraintSet.constrainHeight(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.constrainWidth(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 3, 0, 3, ViewUtils.dpToPx(liveSvgaImageView.getContext(), 20));
                    break;
                case 3:
                    //文字距屏幕底部180dp
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 1, 0, 1);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 2, 0, 2);
                    constraintSet.constrainHeight(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.constrainWidth(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 4, 0, 4, ViewUtils.dpToPx(liveSvgaImageView.getContext(), 180));
                    break;
                case 4:
                    //文字居中
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 1, 0, 1);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 2, 0, 2);
                    constraintSet.constrainHeight(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.constrainWidth(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 4, 0, 4);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 3, 0, 3);
                    break;
                case 5:
                    //隐藏文字
                    liveSvgaGiftTipsLayout.setVisibility(View.GONE);
                    break;
                // Any other textPosition value behaves exactly like case 0, with the tips bottom
                // 20dp above the animation's bottom.
                default:
                    //同textPosition - 0
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 1, 0, 1);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 2, 0, 2);
                    constraintSet.constrainHeight(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.constrainWidth(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 4, liveSvgaImageView.getId(), 4, ViewUtils.dpToPx(liveSvgaImageView.getContext(), 20));
                    break;
            }
        }
        return constraintSet;
    }

    /**
     * Used when no config applies. The animation fills the whole screen, and the tips layout is
     * centered horizontally above its bottom edge.
     */
    public static ConstraintSet buildDefaultConstraints(LiveSvgaImageView liveSvgaImageView, LiveSvgaGiftTipsLayout liveSvgaGiftTipsLayout) {
        ConstraintSet constraintSet = new ConstraintSet();
        int screenWidth = ViewUtils.getScreenWidth(liveSvgaImageView.getContext());
        int screenHeight = ViewUtils.getScreenHeight(liveSvgaImageView.getContext());
        constraintSet.connect(liveSvgaImageView.getId(), 1, 0, 1);
        constraintSet.connect(liveSvgaImageView.getId(), 2, 0, 2);
        //全屏适配
        constraintSet.connect(liveSvgaImageView.getId(), 4, 0, 4);
        constraintSet.connect(liveSvgaImageView.getId(), 3, 0, 3);
        constraintSet.constrainHeight(liveSvgaImageView.getId(), screenHeight);
        constraintSet.constrainWidth(liveSvgaImageView.getId(), screenWidth);

        constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 1, 0, 1);
        constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 2, 0, 2);
        constraintSet.constrainHeight(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainWidth(liveSvgaGiftTipsLayout.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The margin scales with the screen. For example, a screen 2100 pixels high places the
        // tips bottom 300 pixels above the animation's bottom.
        constraintSet.connect(liveSvgaGiftTipsLayout.getId(), 4, liveSvgaImageView.getId(), 4, screenHeight / 7);

        return constraintSet;
    }
}
