/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, not served): an
 * ImageView that shows its bitmap with a centred crop frame of the set aspect ratio, covering the
 * initial frame scale of the image, and crops that frame out of the (rotated) bitmap. The frame
 * does not follow touches; D0 sets the ratio and y0 rotates, as the app calls them.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int ratioX = 1;
    private int ratioY = 1;
    private float frameScale = 1f;
    private int minFrameSizeDp;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setMinFrameSizeInDp(int dp) {
        minFrameSizeDp = dp;
    }

    public void setInitialFrameScale(float scale) {
        frameScale = Math.max(0.01f, Math.min(1f, scale));
    }

    public void setAnimationEnabled(boolean enabled) {
    }

    public void setAnimationDuration(int durationMillis) {
    }

    /** The frame's aspect ratio, width to height. */
    public void D0(int x, int y) {
        if (x > 0 && y > 0) {
            ratioX = x;
            ratioY = y;
            invalidate();
        }
    }

    /** Turns the image by the given degrees. */
    public void y0(RotateDegrees degrees) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The part of the image inside the frame, or null without an image. */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return null;
        }
        Rect frame = frameOf(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            RectF frame = new RectF(frameOf(bitmap.getWidth(), bitmap.getHeight()));
            getImageMatrix().mapRect(frame);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, framePaint);
        }
    }

    /** The centred frame of the ratio in an image of this size, at the frame scale, not below the minimum size. */
    private Rect frameOf(int width, int height) {
        float fit = Math.min((float) width / ratioX, (float) height / ratioY);
        float min = minFrameSizeDp * getResources().getDisplayMetrics().density;
        float w = Math.min(width, Math.max(Math.min(min, fit * ratioX), fit * ratioX * frameScale));
        float h = Math.min(height, w * ratioY / ratioX);
        int left = Math.round((width - w) / 2);
        int top = Math.round((height - h) / 2);
        return new Rect(left, top, left + Math.max(1, Math.round(w)), top + Math.max(1, Math.round(h)));
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
