/*
 * A RelativeLayout that clips itself and its children to a rounded rectangle the size of its
 * measured bounds. onLayout rebuilds the clip path from the current size and radius, and draw
 * applies it before anything is painted. A radius of 0 or less turns clipping off.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alletec.redmarch.common.R;

import app.ui.view.ViewUtils;

public class RoundLayout extends RelativeLayout {

    public Path clipPath;
    public RectF bounds;
    /**
     * Default from ViewUtils.dpToPx(4.0F), replaced by the roundLayoutRadius attribute when it is
     * set; the attribute is read as whole pixels.
     */
    public float radius = ViewUtils.dpToPx(4.0F);

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        radius = array.getDimensionPixelSize(R.styleable.RoundLayout_roundLayoutRadius, (int) radius);
        array.recycle();

        init();
    }

    private void init() {
        // A ViewGroup starts with this flag set and, without a background, can go straight to
        // dispatchDraw without calling draw(), which would skip the clip.
        setWillNotDraw(false);
        clipPath = new Path();
        bounds = new RectF();
    }

    private void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius > 0) {
            // The path is built in onLayout, so the clip depends on a layout pass having run.
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Bounds start at 0,0 because the canvas in draw uses this view's own coordinates.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updateClipPath();

    }


    //-------------------------------------------------------------------------------------------------------------------
    //    API METHOD
    //
    //-------------------------------------------------------------------------------------------------------------------

    public void setRoundLayoutRadius(float radius) {
        this.radius = radius;
        // Rebuilds the path from the bounds of the last layout, then requests a redraw so the new
        // radius shows.
        updateClipPath();
        postInvalidate();
    }
}
