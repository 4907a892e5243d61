/*
 * Draws an image view cropped to an oval inside its padding, with an optional circular border.
 * onMeasure keeps an offscreen ARGB bitmap and a canvas at the measure spec size. draw renders the
 * normal image view into that bitmap, erases everything outside the oval and copies the result to
 * the real canvas; with no offscreen canvas the image is drawn uncropped. The border goes on the
 * real canvas afterwards, and onDetachedFromWindow releases the offscreen bitmap.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alletec.redmarch.common.R;

public class RoundImageView extends AppCompatImageView {

    public Paint maskPaint;
    public Paint bitmapPaint;
    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    public Path clipPath;
    public int strokeWidth;
    public Xfermode clearMode;
    public Xfermode dstOutMode;
    public Paint borderPaint;
    public int strokeColor = 0x00ffffff;

    public RoundImageView(Context context) {
        super(context);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        initAttributes(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        initAttributes(context, attrs);

    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray public_widget_RoundImageView = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Stroke width defaults to 2 pixels when the attribute is absent; a width of 0 or less
        // draws no border.
        strokeWidth = public_widget_RoundImageView.getDimensionPixelOffset(R.styleable.RoundImageView_strokeWidth, 2);
        strokeColor = public_widget_RoundImageView.getColor(R.styleable.RoundImageView_strokeColor, strokeColor);
        public_widget_RoundImageView.recycle();

        maskPaint = new Paint();
        maskPaint.setColor(0xffff0000);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        // Only this paint's alpha matters: CLEAR empties the bitmap, and DST_OUT removes
        // destination pixels wherever the mask is drawn.
        maskPaint.setXfermode(dstOutMode);
        bitmapPaint = new Paint();
        clipPath = new Path();
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
    }


    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmapCanvas != null) {
            // The bitmap is erased first so the previous frame does not show through.
            maskPaint.setXfermode(clearMode);
            bitmapCanvas.drawPaint(maskPaint);
            // The whole image view, background included, is rendered into the offscreen bitmap
            // instead of onto the screen.
            super.draw(bitmapCanvas);
            maskPaint.setXfermode(dstOutMode);
            clipPath.reset();
            // With EVEN_ODD filling, the oval plus the full rectangle covers only the area between
            // them, so DST_OUT erases everything outside the oval and keeps the inside.
            clipPath.addOval(new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), Path.Direction.CW);
            clipPath.addRect(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
            clipPath.setFillType(Path.FillType.EVEN_ODD);
            bitmapCanvas.drawPath(clipPath, maskPaint);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            }
        } else {
            // Used when no bitmap could be made: the view is drawn without the oval crop.
            super.draw(canvas);
        }
        // The stroke is drawn directly on the view canvas, not on the offscreen bitmap
        if (strokeColor != 0) {
            float centerPosition = getWidth() / 2f;
            if (strokeWidth != 0) {
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(strokeWidth);
            }
            borderPaint.setColor(strokeColor);

            // The radius is reduced by half the stroke so the ring stays inside the view: width
            // 100 and stroke 4 give radius 48, covering radii 46 to 50. The circle is centred at
            // (width/2, width/2) and ignores padding.
            if (strokeWidth > 0) {
                canvas.drawCircle(centerPosition, centerPosition, centerPosition - strokeWidth / 2f, borderPaint);
            }
        }

    }

    /**
     * Stores the values without requesting a redraw; they take effect on the next draw.
     */
    public void setStroke(int strokeColor, int strokeWidth) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmapCanvas != null) {
            // The canvas is detached from the bitmap before the bitmap is recycled.
            bitmapCanvas.setBitmap(null);
            bitmapCanvas = null;
        }
        recycleBitmap();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Sizes come from the spec, not the measured result; a bitmap of the same size is kept so
        // repeated measure passes do not reallocate.
        if (bitmap != null) {
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                return;
            }
        }
        // If either size is 0 no bitmap is made, and any existing bitmap of another size is left
        // as it is.
        if (width > 0 && height > 0) {
            recycleBitmap();
            try {
                // Any failure here, out-of-memory errors included, leaves bitmapCanvas null, so
                // draw takes the uncropped path.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (bitmapCanvas != null) {
                    bitmapCanvas.setBitmap(bitmap);
                } else {
                    bitmapCanvas = new Canvas(bitmap);
                }
            } catch (Throwable e) {
                bitmapCanvas = null;
            }
        }
    }
}
