/*
 * Draws a looping loading indicator as a View, handing both drawing and animator creation to a
 * BaseIndicatorController chosen from the indicator attribute. Construction reads the attributes
 * once, builds the fill paint and creates the controller. The controller's animators are created
 * on the first layout, when the view has a size, and started there if the view is visible. After
 * that, attach, detach and visibility changes drive the animators through updateAnimators with
 * START, CANCEL or END. The view measures to 45dp square unless the parent asks for an exact or
 * smaller size.
 */
package com.alletec.redmarch.common.ui.widget.loading;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alletec.redmarch.common.R;

import modules.app.common.ui.widget.view.loading.DefaultIndicatorController;
import modules.app.common.ui.widget.view.loading.FirstIndicatorController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 功能描述: Loading加载动画控制View
 **/
public class AVLoadingIndicatorView extends View {

    @Retention(RetentionPolicy.SOURCE)
    public @interface IndicatorType {

    }

    public static final int INDICATOR_TYPE_FIRST = 0;
    public static final int INDICATOR_TYPE_DEFAULT = 19;
    public static final int DEFAULT_SIZE_DP = 45;

    public int indicatorType;
    public int indicatorColor;
    public Paint paint;
    /**
     * Guards initAnimators so the animators are built only on the first onLayout.
     */
    public boolean started;
    public BaseIndicatorController controller;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        init(null, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @TargetApi(21)
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    private int dpToPx(int dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // The cast truncates toward zero: 45dp at density 2.75 is 123.75, giving 123px.
        return (int) (scale * dp);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);
        indicatorType = a.getInt(R.styleable.AVLoadingIndicatorView_indicator, INDICATOR_TYPE_DEFAULT);
        indicatorColor = a.getColor(R.styleable.AVLoadingIndicatorView_indicator_color, getResources().getColor(R.color.color_817b74));
        a.recycle();

        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        createIndicator();
    }

    private void createIndicator() {
        // Type 0 selects FirstIndicatorController; 19, the default, and every other value fall
        // through to DefaultIndicatorController.
        switch (indicatorType) {
            case INDICATOR_TYPE_FIRST:
                controller = new FirstIndicatorController();
                break;
            default:
                controller = new DefaultIndicatorController();
                break;
        }
        // The controller reads this view's size and invalidates it through the target, so the
        // target must be set before setupAnimators runs in initAnimators.
        controller.setTarget(this);
    }

    private int measureSize(int defaultSize, int measureSpec) {
        // Viewzhong 设置默认大小
        int result = defaultSize;
        // 从传入的测量说明中获得大小与模式
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // With the 45dp default at density 2 (90px): EXACTLY 200 gives 200, AT_MOST 60 gives 60,
        // AT_MOST 300 gives 90, and UNSPECIFIED keeps 90.
        if (specMode == MeasureSpec.EXACTLY) {
            // specMode 为精准模式时,使用specSize
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // specMode 为最大模式时,使用默认大小与specSize当中的最小值
            result = Math.min(result, specSize);
        }
        return result;
    }

    public void initAnimators() {
        controller.setupAnimators();
        // The animators are built even while the view is hidden, so a later setVisibility(VISIBLE)
        // has something to start.
        if (getVisibility() == VISIBLE) {
            controller.updateAnimators(BaseIndicatorController.AnimStatus.START);
        }
    }

    public void drawIndicator(Canvas canvas) {
        controller.draw(canvas, paint);
    }

    public void stopAnimators() {
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first layout the controller has no animators, so updateAnimators returns at
        // once; the first start then happens in initAnimators.
        if (getVisibility() == VISIBLE) {
            controller.updateAnimators(BaseIndicatorController.AnimStatus.START);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.updateAnimators(BaseIndicatorController.AnimStatus.CANCEL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!started) {
            started = true;
            initAnimators();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(dpToPx(DEFAULT_SIZE_DP), widthMeasureSpec);
        int height = measureSize(dpToPx(DEFAULT_SIZE_DP), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setVisibility(int v) {
        // Only a real change reaches the controller, so setting the same value again neither
        // restarts nor ends the animators. INVISIBLE and GONE both send END, and VISIBLE sends
        // START.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                controller.updateAnimators(BaseIndicatorController.AnimStatus.END);
            } else {
                controller.updateAnimators(BaseIndicatorController.AnimStatus.START);
            }
        }
    }
}
