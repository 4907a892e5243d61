/*
 * Image view whose height follows its width by a fixed ratio, taken from the squarenessRatio
 * attribute or setter. The ratio defaults to 1, which gives a square. onMeasure ignores the height
 * spec and the drawable's size.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.alletec.redmarch.common.R;

/**
 * 固定宽高比的图片框
 */
public class FixedRatioSquarenessImageView extends AppCompatImageView {

    public float squarenessRatio;

    public FixedRatioSquarenessImageView(Context context) {
        this(context, null);
    }

    public FixedRatioSquarenessImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedRatioSquarenessImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FixedRatioSquarenessImageView, 0, 0);
        try {
            // Defaults to 1 when the attribute is absent; the ratio should be positive, since the
            // height divides by it.
            squarenessRatio = styledAttributes.getFloat(R.styleable.FixedRatioSquarenessImageView_squarenessRatio, 1);
        } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Returns this for chaining; the new ratio takes effect at the next measure pass.
     */
    public FixedRatioSquarenessImageView setSquarenessRatio(float squarenessRatio) {
        this.squarenessRatio = squarenessRatio;
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec,
                          int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 300 with ratio 1.5 gives a height of 200.
        setMeasuredDimension(widthMeasureSpec, (int) (widthSize / squarenessRatio));
    }
}
