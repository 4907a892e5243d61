/*
 * Animates pages in the image preview pager using one of five preset effects chosen at
 * construction. The pager calls transformPage with each page's offset from the centre, where 0 is
 * centred and -1 or 1 is one full page away. ZOOM, SLIDE_OVER and DEPTH compute alpha, translation
 * and scale, then apply them together; pages outside their range get the identity values. FADE and
 * FLOW set their own properties and return early.
 */
package com.dorvinia.lizhifm.plugin.imagepicker.ui;

import android.annotation.SuppressLint;
import android.view.View;

import com.dorvinia.lizhifm.plugin.imagepicker.widget.PreviewViewPager;

public class ViewPageTransformer implements PreviewViewPager.PageTransformer {

    /**
     * Enum of supported preset transform types.
     */
    public enum TransformType {
        FLOW, DEPTH, ZOOM, SLIDE_OVER, FADE
    }

    // transform constants
    public static final float zoomMinScale = 0.85f;
    public static final float zoomHalfFactor = 0.5f;
    public static final float depthBaseScale = 0.75f;
    public static final float slideMinScale = 0.85f;
    public static final float slideMinAlpha = 0.35f;

    /**
     * Transform applied to the pages.
     */
    public final TransformType transformType;

    /**
     * Creates a new ViewPageTransformer to apply the specified transform onto an associated ViewPager.
     *
     * @param transformType TransformType to reference proper transform.
     */
    public ViewPageTransformer(TransformType transformType) {
        this.transformType = transformType;
    }

    @Override
    @SuppressLint("NewApi")
    public void transformPage(View view, float position) {
        // These identity defaults are what pages outside a case's range receive, so leftover
        // transforms are reset.
        float alpha = 1, translationX = 0, scaleX = 1, scaleY = 1;
        switch (transformType) {
            // Apply a zoom transform on the new visible and invisible pages
            case ZOOM:
                if (position >= -1 && position <= 1) {
                    // Scale shrinks with distance but never goes below 0.85; for example, position
                    // 0.1 gives 0.9 and position 0.5 gives 0.85.
                    scaleX = scaleY = Math.max(zoomMinScale, 1 - Math.abs(position));
                    float vMargin = view.getHeight() * (1 - scaleX) / 2;
                    float hMargin = view.getWidth() * (1 - scaleX) / 2;
                    if (position < 0)
                        translationX = hMargin - vMargin / 2;
                    else
                        translationX = -hMargin + vMargin / 2;

                    // Alpha maps scale 0.85..1 onto 0.5..1; for example, scale 0.9 gives 0.5 +
                    // (0.05 / 0.15) * 0.5 ≈ 0.67.
                    alpha = zoomHalfFactor + (((scaleX - zoomMinScale) / (1 - zoomMinScale)) * zoomHalfFactor);

                }
                break;
            case SLIDE_OVER:
                if (position < 0 && position > -1) {
                    // Only the page leaving to the left is changed. For example, at position -0.5
                    // the scale is 0.85 + 0.5 * 0.15 = 0.925, the alpha is max(0.35, 0.5) = 0.5,
                    // and the translation is +0.5 of the width, which holds the page in place
                    // while the next one slides over it.
                    scaleX = scaleY = slideMinScale + Math.abs(Math.abs(position) - 1) * (1 - slideMinScale);
                    alpha = Math.max(slideMinAlpha, 1 - Math.abs(position));
                    float value = -view.getWidth() * position;
                    translationX = value > -view.getWidth() ? value : 0;
                }
                break;
            case FADE:
                // This case returns before the shared setters run, so it changes only alpha and
                // clickability, and it leaves clickability as it was for pages partly in view.
                if (position <= -1.0f || position >= 1.0f) {
                    view.setAlpha(0.0f);
                    view.setClickable(false);
                } else if (position == 0.0f) {
                    view.setAlpha(1.0f);
                    view.setClickable(true);
                } else {
                    view.setAlpha(1.0f - Math.abs(position));
                }
                return;
            case FLOW:
                // Only the Y rotation is set, for example -30 degrees at position 1 and 15 degrees
                // at position -0.5.
                view.setRotationY(-30 * position);
                return;
            case DEPTH:
                if (position > 0 && position < 1) {
                    // Only the incoming page on the right is changed. For example, at position 0.5
                    // the scale is 0.75 + 0.25 * 0.5 = 0.875, the alpha is 0.5, and the
                    // translation is minus half the width, which keeps the page behind the current
                    // one.
                    scaleY = scaleX = depthBaseScale + (1 - depthBaseScale) * (1 - Math.abs(position));
                    translationX = view.getWidth() * -position;
                    alpha = 1 - position;
                }
                break;
        }

        view.setAlpha(alpha);
        view.setTranslationX(translationX);
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
    }
}
