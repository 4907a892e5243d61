/*
 * A text view that applies font settings from its XML attributes through IconFontHelper and can
 * also load a font file at runtime.
 */
package com.alletec.redmarch.gift.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import gift.live.ui.IconFontHelper;

/**
 * 使用字体的TextView
 */
public class FontTextView extends AppCompatTextView {

    /**
     * Code-only construction has no attributes, so no font is applied until setFontFile is called.
     */
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        IconFontHelper.applyFontAttrs(context, this, attrs);
    }

    /**
     * Returns whatever IconFontHelper.loadIconFont reports for the given path.
     */
    public boolean setFontFile(Context context, String path) {
        return IconFontHelper.loadIconFont(context, this, path);
    }
}
