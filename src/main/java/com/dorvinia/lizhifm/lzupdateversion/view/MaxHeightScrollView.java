/*
 * A ScrollView whose measured height is capped. It measures its first child with the incoming
 * specs, then reports the child's width and the smaller of the child's height and maxHeight.
 * Content taller than the cap therefore scrolls.
 */
package com.dorvinia.lizhifm.lzupdateversion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.dorvinia.lizhifm.lzupdateversion.R;

public class MaxHeightScrollView extends ScrollView {
    /**
     * Used unscaled as the fallback for getDimension, so it means 100 pixels.
     */
    public float defaultMaxHeight = 100;
    /**
     * In pixels. The XML constructor replaces it with the attribute, or the default when it is absent.
     */
    public float maxHeight = defaultMaxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.component_updateversion_AutoFitScrollView);
        try {
            maxHeight = a.getDimension(R.styleable.component_updateversion_AutoFitScrollView_component_updateversion_max_scroll_height, defaultMaxHeight);
        } catch (Exception e) {
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requires a child: with none, getChildAt returns null and measure throws.
        View child = getChildAt(0);
        child.measure(widthMeasureSpec, heightMeasureSpec);
        // Example: a child 900 px tall with maxHeight 600 gives a height of 600; a 400 px child
        // keeps 400.
        setMeasuredDimension(child.getMeasuredWidth(), (int) Math.min(child.getMeasuredHeight(), maxHeight));
    }
}
