package com.alletec.redmarch.common.ui.widget.springindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import modules.app.common.ui.widget.view.spring.SpringPoint;

/**
 * Draws the moving indicator of LZSpringIndicator: a head and a foot circle joined by a curved
 * band that narrows towards the middle.
 */
public class SpringView extends View {
    private final SpringPoint headPoint = new SpringPoint();
    private final SpringPoint footPoint = new SpringPoint();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SpringView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public SpringPoint getHeadPoint() {
        return headPoint;
    }

    public SpringPoint getFootPoint() {
        return footPoint;
    }

    /** Also the "indicatorColor" property animated by LZSpringIndicator. */
    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getIndicatorColor() {
        return paint.getColor();
    }

    /** Rebuilds the band between the two circles from their current centres and radii. */
    public void updatePoints() {
        float centerX = (headPoint.getX() + footPoint.getX()) / 2;
        float centerY = (headPoint.getY() + footPoint.getY()) / 2;
        path.reset();
        path.moveTo(headPoint.getX(), headPoint.getY() - headPoint.getRadius());
        path.quadTo(centerX, centerY, footPoint.getX(), footPoint.getY() - footPoint.getRadius());
        path.lineTo(footPoint.getX(), footPoint.getY() + footPoint.getRadius());
        path.quadTo(centerX, centerY, headPoint.getX(), headPoint.getY() + headPoint.getRadius());
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updatePoints();
        canvas.drawPath(path, paint);
        canvas.drawCircle(headPoint.getX(), headPoint.getY(), headPoint.getRadius(), paint);
        canvas.drawCircle(footPoint.getX(), footPoint.getY(), footPoint.getRadius(), paint);
        super.onDraw(canvas);
    }
}
