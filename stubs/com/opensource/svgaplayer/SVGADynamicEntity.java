/*
 * Stand-in for SVGAPlayer-Android's dynamic layer content (com.opensource.svgaplayer.SVGADynamicEntity;
 * JitPack only, not served): the images and texts that replace named layers of an animation. The
 * stand-in player draws no frames, so the content is only kept, by layer key.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, Bitmap> dynamicImages = new HashMap<>();
    private final Map<String, String> dynamicImageUrls = new HashMap<>();
    private final Map<String, String> dynamicTexts = new HashMap<>();
    private final Map<String, TextPaint> dynamicTextPaints = new HashMap<>();
    private final Map<String, StaticLayout> dynamicStaticLayouts = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    /**
     * The image at url is to stand in the layer; the stand-in player draws no layers, so only the
     * url is kept.
     */
    public void setDynamicImage(String url, String forKey) {
        dynamicImageUrls.put(forKey, url);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicTexts.put(forKey, text);
        dynamicTextPaints.put(forKey, textPaint);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        dynamicStaticLayouts.put(forKey, layoutText);
    }

    public void clearDynamicObjects() {
        dynamicImages.clear();
        dynamicImageUrls.clear();
        dynamicTexts.clear();
        dynamicTextPaints.clear();
        dynamicStaticLayouts.clear();
    }
}
