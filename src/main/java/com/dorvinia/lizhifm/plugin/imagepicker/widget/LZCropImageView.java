package com.dorvinia.lizhifm.plugin.imagepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.isseiaoki.simplecropview.CropImageView;

/** The picker's crop view. */
public class LZCropImageView extends CropImageView {
    public LZCropImageView(Context context) {
        super(context);
    }

    public LZCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
