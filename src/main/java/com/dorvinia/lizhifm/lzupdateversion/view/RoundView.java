/*
 * A view that fills a path with one colour: a rounded rectangle from the left edge to either the
 * full measured width (fillAll) or a movable right edge. Its corners are rounded all round or only
 * on the left. Attributes set the radius, colour, fillAll and corner mode. Layout and the setters
 * rebuild the path, and draw paints only that path while the radius is positive.
 */
package com.dorvinia.lizhifm.lzupdateversion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorvinia.lizhifm.lzupdateversion.R;

/**
 * 左边或者左右圆角的view
 */

public class RoundView extends View {
    public Paint paint;
    public Path path;
    public RectF rect;
    /**
     * The initializer runs after the View constructor, so getContext is available; 8 dp at density
     * 2 gives 16 px.
     */
    public float radius = dpToPx(8);
    public int fillColor;
    /**
     * Right edge in pixels used when fillAll is false; set by setRoundRight and applied at each
     * layout.
     */
    public int right;


    // 默认是 false
    public boolean fillAll = false;

    // true 表示左右都是圆角，false 表示只有左边是圆角
    public boolean enableRight;

    public RoundView(Context context) {
        // With null attrs, obtainStyledAttributes yields the same defaults as an XML view with no
        // attributes.
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.component_updateversion_RoundView);
        radius = a.getDimensionPixelSize(R.styleable.component_updateversion_RoundView_component_updateversion_roundLayoutRadius, (int) radius);
        enableRight = a.getBoolean(R.styleable.component_updateversion_RoundView_component_updateversion_enableRight, true);
        fillColor = a.getColor(R.styleable.component_updateversion_RoundView_component_updateversion_fillColor, 0);
        fillAll = a.getBoolean(R.styleable.component_updateversion_RoundView_component_updateversion_fillAll, false);
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        // Ensures draw is not skipped, since the fill comes only from the overridden draw.
        setWillNotDraw(false);
        path = new Path();
        rect = new RectF();
        paint = new Paint();
        paint.setColor(fillColor);
    }


    private void updatePath() {
        if (enableRight) {
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        } else {
            path.reset();
            // Radii run top-left, top-right, bottom-right, bottom-left as x,y pairs, so only the
            // left corners are rounded.
            path.addRoundRect(rect, new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, Path.Direction.CW);
        }
    }

    public int dpToPx(float dp) {
        float densityDpi = getContext().getResources().getDisplayMetrics().density;
        float px = densityDpi * dp;
        // Example: 8 dp at density 2.75 is 22.0 px, giving 22.
        return roundToInt(px);
    }

    public int roundToInt(float x) {
        // Rounds half up for non-negative input (21.5 gives 22); negative values truncate toward
        // zero.
        return (int) (x + 0.5f);
    }


    @Override
    public void draw(Canvas canvas) {
        // The path branch skips super.draw, so the view's background is not drawn while the radius
        // is positive.
        if (radius > 0) {
            canvas.drawPath(path, paint);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("TAG", "onLayout: ");
        // The rect is rebuilt on every layout from the measured height and either the full width
        // or the stored right edge.
        if (fillAll) {
            rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        } else {
            rect.set(0, 0, this.right, getMeasuredHeight());
        }
        updatePath();
    }

    public void setFillAll(boolean fillAll) {
        // The path is not rebuilt here; the change takes effect at the next layout.
        this.fillAll = fillAll;
    }

    public void setRoundLayoutRadius(float roundLayoutRadius) {
        this.radius = roundLayoutRadius;
        updatePath();
        postInvalidate();
    }

    public void setRoundRight(int right) {
        // With fillAll set, the width drives the rect, so the requested edge is ignored and not
        // stored.
        if (fillAll) {
            return;
        }
        this.right = right;
        // Editing the rect directly moves the edge without waiting for a layout pass;
        // postInvalidate lets this run off the UI thread.
        rect.right = right;
        updatePath();
        postInvalidate();
    }
}
