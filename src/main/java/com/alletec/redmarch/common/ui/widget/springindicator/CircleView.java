/*
 * Draws one filled, antialiased circle whose color and radius come from a SpringPoint, used as a
 * single tab dot. Nothing is drawn until setPoint is called. setPoint does not invalidate, so a
 * point set after the first draw appears on the next redraw.
 */
package com.alletec.redmarch.common.ui.widget.springindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import modules.app.common.ui.widget.view.spring.SpringPoint;

/**
 * 功能描述: 绘制圆点的View
 **/
public class CircleView extends View {
    public SpringPoint point;
    public Paint paint;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (point != null) {
            paint.setColor(point.getColor());
            // The center is at (radius, radius), so the circle sits in the top-left corner and
            // fills a square of side 2*radius, the tab size the indicator gives each dot.
            canvas.drawCircle(point.getRadius(), point.getRadius(), point.getRadius(), paint);
        }
        super.onDraw(canvas);
    }

    public void setPoint(SpringPoint point) {
        this.point = point;
    }
}
