/*
 * Draws a focus ring as two concentric circles, a white one at 32 dp radius and one in a color
 * resource at 40 dp, centered in a square view. The side of the square is a third of the screen
 * width, fixed in the constructor. onMeasure imposes that size whatever the parent asks for, then
 * sets the center that onDraw uses.
 */
package com.dorvinia.lizhifm.authenticationsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dorvinia.lizhifm.authenticationsdk.R;

import lib.base.common.sdk.utils.ScreenUtils;
import base.utils.display.DensityUtils;

public class FoucsView extends View {
    public Paint paint;
    public int size;
    public FoucsView(Context context) {
        this(context,null);
    }

    public FoucsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FoucsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        size = ScreenUtils.getScreenWidth(context)/3;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);    //防抖动
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int centerX;
    public int centerY;
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX,centerY, DensityUtils.dpToPx(32f),paint);
        paint.setColor(getResources().getColor(R.color.component_authentication_color_fe5353));
        canvas.drawCircle(centerX,centerY, DensityUtils.dpToPx(40f),paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // On a 1080 px wide screen, size is 360, so the view measures 360 by 360 and both center
        // coordinates are 180.
        centerX = (int) (size / 2.0);
        centerY = (int) (size / 2.0);

        setMeasuredDimension(size, size);
    }
}
