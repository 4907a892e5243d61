/*
 * Paints a soft, rounded shadow into an offscreen bitmap the size of the view and uses that bitmap
 * as the background, while padding keeps children inside the shadow margin. Attributes are read
 * once at construction, and that is when the padding is set; the setters update one field and call
 * updateShadow, which redraws only once the view has a size and does not change the padding.
 * onSizeChanged redraws on each resize, and applyShadowOffset shapes the drawn rectangle by
 * shadowDirection.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alletec.redmarch.common.R;

import base.utils.display.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShadowLayout extends FrameLayout {

    public @ShadowDirection int shadowDirection;
    public float cornerRadius;
    public float shadowRadius;
    public float dx;
    public float dy;
    public int shadowColor;
    public boolean openShadow;

    /**
     * Reused across redraws; refreshShadow replaces the bitmap only when its size no longer
     * matches the view, and the canvas is then pointed at the new one.
     */
    public Bitmap shadowBitmap;
    public Canvas shadowCanvas;
    public Paint shadowPaint;

    public ShadowLayout(Context context) {
        super(context);
        initShadow(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshShadow();
        // When the shadow is open, the background is reset to the bitmap after every size change,
        // since refreshShadow may have replaced it.
        if (openShadow) {
            setBackgroundDrawable(new BitmapDrawable(shadowBitmap));
        }
    }

    /**
     * 刷新shadow
     */
    private void refreshShadow() {

        if (!openShadow) {
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        //bitmap的尺寸必须和当前视图尺寸一致
        if (shadowBitmap == null || shadowBitmap.getWidth() != viewWidth || shadowBitmap.getHeight() != viewHeight) {
            if (shadowCanvas != null) {
                shadowCanvas.setBitmap(null);
            }

            if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
                shadowBitmap.recycle();
            }

            // Before the first layout the size is 0, so a fallback size in dp keeps createBitmap
            // from getting a zero dimension.
            if (viewWidth <= 0 || viewHeight <= 0) {
                viewWidth = DensityUtils.dpToPx(getContext(), 64);
                viewHeight = DensityUtils.dpToPx(getContext(), 70);
            }

            Bitmap.Config config;

            // A color whose RGB bits are all zero is black at some alpha, so an alpha-only bitmap
            // holds it in a quarter of the memory.
            if ((shadowColor & 0xFFFFFF) == 0) {
                config = Bitmap.Config.ALPHA_8;
            } else {
                config = Bitmap.Config.ARGB_8888;
            }

            shadowBitmap = Bitmap.createBitmap(viewWidth, viewHeight, config);

            if (shadowCanvas == null) {
                shadowCanvas = new Canvas(shadowBitmap);
            } else {
                shadowCanvas.setBitmap(shadowBitmap);
            }
        }

        if (shadowPaint == null) {
            shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);
        }
        // The fill is transparent, so only the blurred shadow layer shows in the bitmap.
        drawShadow(shadowCanvas, getWidth(), getHeight(), cornerRadius, shadowRadius, dx, dy, shadowColor, Color.TRANSPARENT);
    }

    /**
     * 绘制阴影
     *
     * @param canvas       画布
     * @param width        绘制的宽度
     * @param height       绘制的高度
     * @param cornerRadius 圆角
     * @param shadowRadius 阴影大小
     * @param dx           x轴偏移
     * @param dy           y轴偏移
     * @param shadowColor  阴影色
     * @param fillColor    填充色
     */
    private void drawShadow(Canvas canvas, int width, int height, float cornerRadius, float shadowRadius, float dx, float dy, int shadowColor, int fillColor) {

        // Insetting by shadowRadius on every side leaves room for the blur. Example: a 200x100
        // view with radius 10 gives (10,10,190,90), and default direction with dy 4 then gives top
        // 14, bottom 86.
        RectF rect = new RectF(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius);

        applyShadowOffset(rect, dx, dy);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        // The shadow layer is skipped in layout preview, where the transparent fill then draws
        // nothing visible.
        if (!isInEditMode()) {
            paint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }


    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] styleableRes) {
        return context.obtainStyledAttributes(attrs, styleableRes, 0, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttrs;
        styledAttrs = obtainAttributes(context, attrs, R.styleable.ShadowLayout);
        if (styledAttrs == null) {
            return;
        }
        // The finally block recycles the array even if a read throws.
        try {
            shadowDirection = styledAttrs.getInt(R.styleable.ShadowLayout_sl_shadow_direction, ShadowDirection.DIRECTION_DEFAULT);

            //设置默认圆角
            cornerRadius = styledAttrs.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, getResources().getDimension(R.dimen.default_corner_radius));
            //设置默认阴影大小
            shadowRadius = styledAttrs.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, getResources().getDimension(R.dimen.default_shadow_radius));
            //默认x轴偏移0
            dx = styledAttrs.getDimension(R.styleable.ShadowLayout_sl_dx, 0);
            //默认y轴偏移0
            dy = styledAttrs.getDimension(R.styleable.ShadowLayout_sl_dy, 0);
            //默认阴影颜色
            shadowColor = styledAttrs.getColor(R.styleable.ShadowLayout_sl_shadowColor, Color.parseColor("#2D000000"));

            openShadow = styledAttrs.getBoolean(R.styleable.ShadowLayout_sl_shadowOpen, true);
        } finally {
            styledAttrs.recycle();
        }
    }

    private void initShadow(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Padding covers the blur plus the offset size. Example: shadowRadius 8, dx -3, dy 5 gives
        // 11 px left and right, 13 px top and bottom, cut to int.
        int xAxis = (int) (shadowRadius + Math.abs(dx));
        int yAxis = (int) (shadowRadius + Math.abs(dy));
        //设置阴影布局的padding
        setPadding(xAxis, yAxis, xAxis, yAxis);
    }

    /**
     * 根据阴影方向调整绘制区域
     */
    public void applyShadowOffset(RectF rect, float dx, float dy) {
        // Direction one moves the top up by 0.3·dy and the bottom up by 0.8·dy and shifts the
        // rectangle left by dx; with dy 10 the top moves -3 and the bottom -8.
        if (shadowDirection == ShadowDirection.DIRECTION_ONE) {
            rect.top = (float) (rect.top - 0.3 * dy);
            rect.bottom = (float) (rect.bottom - dy * 0.8);
            rect.left -= dx;
            rect.right -= dx;
        } else if (shadowDirection == ShadowDirection.DIRECTION_TWO) {
            rect.top = (float) (rect.top + dy * 1.6);
            rect.bottom = (float) (rect.bottom - dy * 0.8);
            rect.left -= dx;
            rect.right -= dx;
        } else {
            // Default direction shrinks the rectangle by |dy| at top and bottom and by |dx| at
            // both sides, so the sign of the offset gives the same shape.
            if (dy > 0.0F) {
                rect.top += dy;
                rect.bottom -= dy;
            } else if (dy < 0.0F) {
                rect.top += Math.abs(dy);
                rect.bottom -= Math.abs(dy);
            }
            if (dx > 0.0F) {
                rect.left += dx;
                rect.right -= dx;
            } else if (dx < 0.0F) {
                rect.left += Math.abs(dx);
                rect.right -= Math.abs(dx);
            }
        }
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowDirection() {
        return shadowDirection;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateShadow();
    }

    public void setDx(float dx) {
        this.dx = dx;
        updateShadow();
    }

    public void setDy(float dy) {
        this.dy = dy;
        updateShadow();
    }

    public void setOpenShadow(boolean isOpen) {
        this.openShadow = isOpen;
        updateShadow();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        updateShadow();
    }

    public void setShadowDirection(int shadowDirection) {
        this.shadowDirection = shadowDirection;
        updateShadow();
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        updateShadow();
    }

    /**
     * Redraws the shadow background from the current values once the view has a size (before
     * that, the first size change draws it); with the shadow closed, the shadow background goes.
     */
    private void updateShadow() {
        if (getWidth() > 0 && getHeight() > 0 && (openShadow || shadowBitmap != null)) {
            // A new bitmap is drawn, since drawing on the old one would add to its shadow.
            shadowBitmap = null;
            refreshShadow();
            setBackgroundDrawable(openShadow ? new BitmapDrawable(shadowBitmap) : null);
        }
    }

    /**
     * Returning 0 keeps the bitmap background's size from setting a minimum size for the view.
     */
    @Override
    public int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return 0;
    }

    /**
     * Source-retained int constants for shadowDirection; any value other than one or two takes the
     * default branch of applyShadowOffset.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShadowDirection {
        int DIRECTION_DEFAULT = 0; //默认
        int DIRECTION_ONE = 1;
        int DIRECTION_TWO = 2;
    }

}
