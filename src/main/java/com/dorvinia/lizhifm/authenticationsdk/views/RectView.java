/*
 * Overlays a crop frame: four translucent mask bands surround a clear rectangle of cropWidth by
 * cropHeight, and rounded L-shaped corner marks outline it. setCropRatio or adjustCropHeight sizes
 * the rectangle, onDraw rebuilds the four band rectangles from the current view size on every
 * pass, and the getters derive the crop bounds from those bands. Nothing is drawn until cropWidth
 * is positive. The getters need at least one such draw first, since the band rectangles stay null
 * until then.
 */
package com.dorvinia.lizhifm.authenticationsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import lib.base.common.sdk.utils.ScreenUtils;

public class RectView extends View {
    public Paint borderPaint;
    public Paint maskPaint;
    public RectF topRect, leftRect, rightRect, bottomRect;
    public Paint textPaint;
    public int textColor = Color.WHITE;
    public int maskColor = 0x3f000000;
    public int borderColor = Color.WHITE;
    public int textSize = 30;
    public int topOffset = 0;
    public int cropWidth;
    public int cropHeight;
    public Paint cornerPaint;
    public int strokeColor = Color.RED;

    public float aspectRatio;

    public RectView(Context context) {
        super(context);
        init(context, null);
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Paint colors are copied from the color fields here, so later color changes must go through
     * the setters, which update both the field and the paint.
     */
    private void init(Context context, AttributeSet attrs) {
        maskPaint = new Paint();
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);

        cornerPaint = new Paint();
        cornerPaint.setColor(strokeColor);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(dpToPx(4));
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);
        // CornerPathEffect rounds the bend of each corner mark with a 20 px radius.
        cornerPaint.setPathEffect(new CornerPathEffect(20));


        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        maskPaint.setAntiAlias(true);
    }


    public void setTextSize(String text, int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
    }


    /**
     * 设置裁剪比例
     *
     * @param widthRatio  宽比
     * @param heightRatio 高比
     * @param screenRatio 期望占屏幕的比率
     */
    public void setCropRatio(int widthRatio, int heightRatio, float screenRatio) {
        aspectRatio = screenRatio;
        // Landscape or square ratios size the crop from the screen width, portrait ones from the
        // screen height minus 100 dp. For example, 4:3 at 0.8 on a 1080 px wide screen gives
        // cropWidth 864 and cropHeight 864*3/4 = 648. A ratio of 3:4 at 0.5 on a 1920 px tall
        // screen with density 3 gives (1920-300)*0.5 = 810 high and 810*3/4 = 607 wide after
        // integer division.
        if (widthRatio >= heightRatio) {
            cropWidth = (int) (ScreenUtils.getScreenWidth(getContext()) * screenRatio);
            cropHeight = cropWidth * heightRatio / widthRatio;
        } else {
            cropHeight = (int) ((ScreenUtils.getScreenHeight(getContext()) - dpToPx(100)) * screenRatio);
            cropWidth = cropHeight * widthRatio / heightRatio;
        }
        invalidate();
    }

    /**
     * Reads the last drawn bands, not the crop fields, so this getter and the others below report
     * what was last drawn even if a ratio has changed since.
     */
    public int getCropHeight() {
        return (int) (bottomRect.top - topRect.bottom);
    }

    public int getCropLeft() {
        return (int) leftRect.right;
    }

    public int getCropTop() {
        return (int) topRect.bottom;
    }

    public int getCropWidth() {
        return (int) (rightRect.left - leftRect.right);
    }

    /**
     * Keeps cropWidth and recomputes only the height from the new ratio; widthRatio must be
     * nonzero.
     */
    public void adjustCropHeight(int widthRatio, int heightRatio) {
        cropHeight = cropWidth * heightRatio / widthRatio;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero width means no ratio has been set yet, so nothing is drawn and the band
        // rectangles are not created.
        if (cropWidth > 0) {
            // 绘制四个遮罩区域
            drawMaskRegions(canvas);
            // 绘制角标边框
            drawCornerBrackets(canvas);
            // 绘制覆盖层（当前无内容）
            drawOverlay(canvas);
        }
    }

    // 绘制遮罩区域
    private void drawMaskRegions(Canvas canvas) {
        // 上半区域
        topRect = new RectF(0,
                topOffset + 0,
                getWidth(),
                (getHeight() - cropHeight) / 2 + topOffset);

        // 左半区域
        leftRect = new RectF(0,
                (getHeight() - cropHeight) / 2 + topOffset,
                (getWidth() - cropWidth) / 2,
                (getHeight() + cropHeight) / 2 + topOffset);

        // 右半区域
        rightRect = new RectF(
                (getWidth() + cropWidth) / 2,
                (getHeight() - cropHeight) / 2 + topOffset,
                getWidth(),
                (getHeight() + cropHeight) / 2 + topOffset);

        // 下半区域
        bottomRect = new RectF(0,
                (getHeight() + cropHeight) / 2 + topOffset,
                getWidth(),
                getHeight());

        // 绘制四个遮罩区域
        canvas.drawRect(topRect, maskPaint);
        // With a 1080 by 1920 view, an 864 by 648 crop and topOffset 0, the top band ends at 636.
        // The side bands span 636 to 1284, with the left one ending at 108 and the right one
        // starting at 972, and the bottom band runs from 1284 to the bottom edge. A positive
        // topOffset shifts the clear rectangle down and leaves a strip of that height above the
        // top band without mask.
        canvas.drawRect(leftRect, maskPaint);
        canvas.drawRect(rightRect, maskPaint);
        canvas.drawRect(bottomRect, maskPaint);
    }

    // 绘制角标
    private void drawCornerBrackets(Canvas canvas) {
        // Each mark runs 60 px along both edges from a crop corner. The marks are anchored on the
        // inner edges of the side bands, so they trace the border of the clear rectangle.
        int cornerLength = 60; // 角标长度
        Path cornerPath;

        // 左上角
        cornerPath = new Path();
        cornerPath.moveTo(leftRect.right + cornerLength, leftRect.top);
        cornerPath.lineTo(leftRect.right, leftRect.top);
        cornerPath.lineTo(leftRect.right, leftRect.top + cornerLength);
        canvas.drawPath(cornerPath, cornerPaint);

        // 右上角
        cornerPath = new Path();
        cornerPath.moveTo(rightRect.left - cornerLength, rightRect.top);
        cornerPath.lineTo(rightRect.left, rightRect.top);
        cornerPath.lineTo(rightRect.left, rightRect.top + cornerLength);
        canvas.drawPath(cornerPath, cornerPaint);

        // 左下角
        cornerPath = new Path();
        cornerPath.moveTo(leftRect.right + cornerLength, leftRect.bottom);
        cornerPath.lineTo(leftRect.right, leftRect.bottom);
        cornerPath.lineTo(leftRect.right, leftRect.bottom - cornerLength);
        canvas.drawPath(cornerPath, cornerPaint);

        // 右下角
        cornerPath = new Path();
        cornerPath.moveTo(rightRect.left - cornerLength, rightRect.bottom);
        cornerPath.lineTo(rightRect.left, rightRect.bottom);
        cornerPath.lineTo(rightRect.left, rightRect.bottom - cornerLength);
        canvas.drawPath(cornerPath, cornerPaint);
    }


    private void drawOverlay(Canvas canvas) {
        // 无额外绘制
    }

    /**
     * Updates each color field together with its paint, then redraws so the new corner color shows
     * at once.
     */
    public void setCornerColor(int color) {
        borderColor = color;
        borderPaint.setColor(color);
        strokeColor = color;
        cornerPaint.setColor(color);
        invalidate();
    }

    /**
     * Takes effect only on the next redraw, since this setter does not invalidate.
     */
    public void setMaskColor(int color) {
        this.maskColor = color;
        maskPaint.setColor(color);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 4 dp at density
     * 2.75 gives 11.5 and thus 11.
     */
    private int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The clear rectangle moves only on the next redraw, since this setter does not invalidate.
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }


}
