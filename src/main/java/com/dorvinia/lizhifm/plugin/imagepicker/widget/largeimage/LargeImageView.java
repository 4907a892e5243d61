package com.dorvinia.lizhifm.plugin.imagepicker.widget.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.image.zoom.decoder.RegionSource;
import app.imagepicker.widget.largeimage.callback.OnImageLoadListener;

/**
 * Shows one picture of the preview: a resource, bitmap or drawable, or an image file of any size
 * read through its region decoder at a sample size that fits the screen. A double tap zooms
 * between the scale limits that the hook sets, unless the double-tap listener takes it.
 */
public class LargeImageView extends AppCompatImageView {
    /** Told of a double tap first; true means it is handled and the view does not zoom. */
    public interface OnDoubleClickListener {
        boolean onDoubleClick(LargeImageView view, MotionEvent event);
    }

    /** Chooses the scale limits from the view's width, the image's drawn width and the proposed scale. */
    public interface CriticalScaleValueHook {
        float getMaxScale(LargeImageView view, int layoutW, int drawW, float scale);

        float getMinScale(LargeImageView view, int layoutW, int drawW, float scale);
    }

    public static final float DEFAULT_MAX_SCALE = 3f;

    private OnImageLoadListener onImageLoadListener;
    private OnDoubleClickListener onDoubleClickListener;
    private CriticalScaleValueHook criticalScaleValueHook;
    private final GestureDetector gestures;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleClickListener != null && onDoubleClickListener.onDoubleClick(LargeImageView.this, e)) {
                    return true;
                }
                zoom();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setImage(int resId) {
        setImageResource(resId);
        loaded();
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
        loaded();
    }

    public void setImage(Drawable drawable) {
        setImageDrawable(drawable);
        loaded();
    }

    /** Decodes the whole image, sampled down until its longer side fits twice the screen. */
    public void setImage(RegionSource source) {
        try {
            int[] size = source.getImageInfo();
            int limit = 2 * Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(size[0], size[1]) / options.inSampleSize > limit) {
                options.inSampleSize *= 2;
            }
            BitmapRegionDecoder decoder = source.createDecoder();
            Bitmap bitmap = decoder.decodeRegion(new Rect(0, 0, size[0], size[1]), options);
            decoder.recycle();
            if (bitmap == null) {
                throw new IllegalStateException("image could not be decoded");
            }
            if (onImageLoadListener != null) {
                onImageLoadListener.onLoadProgress(0, options.inSampleSize);
            }
            setImage(bitmap);
        } catch (Exception e) {
            if (onImageLoadListener != null) {
                onImageLoadListener.onLoadFailed(e);
            }
        }
    }

    public void setOnImageLoadListener(OnImageLoadListener listener) {
        onImageLoadListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        onDoubleClickListener = listener;
    }

    public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
        criticalScaleValueHook = hook;
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    private void loaded() {
        setScaleX(1f);
        setScaleY(1f);
        if (onImageLoadListener != null) {
            onImageLoadListener.onLoadFinished();
        }
    }

    /** Toggles between the smallest and the largest scale allowed. */
    private void zoom() {
        Drawable drawable = getDrawable();
        int drawW = drawable == null ? 0 : drawable.getIntrinsicWidth();
        float max = DEFAULT_MAX_SCALE;
        float min = 1f;
        if (criticalScaleValueHook != null) {
            max = criticalScaleValueHook.getMaxScale(this, getWidth(), drawW, max);
            min = criticalScaleValueHook.getMinScale(this, getWidth(), drawW, min);
        }
        float next = getScaleX() < max ? max : min;
        setScaleX(next);
        setScaleY(next);
    }
}
