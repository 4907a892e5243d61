/*
 * Draws one stroked ring, centred horizontally and 146dp from the top, whose radius setRadius sets
 * as a fraction of 48dp.
 */
package com.alletec.redmarch.gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import base.utils.display.DensityUtils;

public class LiveHitRingView extends View {
    public Paint ringPaint;
    public int maxRadius;
    public float radius;
    public int centerY;

    public LiveHitRingView(Context context) {
        this(context, null);
    }

    public LiveHitRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveHitRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(com.alletec.redmarch.gift.R.color.gift_color_fff5cb));
        ringPaint.setStrokeWidth(DensityUtils.dpToPx(context, 4));
        centerY = DensityUtils.dpToPx(context, 146);
        maxRadius = DensityUtils.dpToPx(context, 48);
        radius = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A radius of 0 still passes this check; only a negative fraction given to setRadius skips
        // drawing.
        if (radius >= 0) {
            canvas.drawCircle(getWidth() / 2, centerY, radius, ringPaint);
        }
    }

    /**
     * Scales maxRadius by the given fraction and redraws; for example, 0.5 with a 48dp maximum
     * gives 24dp.
     */
    public void setRadius(float alpha) {
        this.radius = maxRadius * alpha;
        invalidate();
    }
}
