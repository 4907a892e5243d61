/*
 * A Glide bitmap transformation that rounds the corners of a bitmap without changing its size. It
 * draws the source through a clamped shader into a rounded rectangle on a pooled or new ARGB_8888
 * bitmap. Each instance's radius, converted from dp to pixels, also sets the disk-cache key, so
 * bitmaps with different radii are cached apart.
 */
package com.dorvinia.lizhifm.plugin.imagepicker.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    /**
     * The radius is static, so the last instance constructed sets the radius that the static
     * roundCrop uses; each instance keeps its own radius for transform and getId.
     */
    public static float radius = 0f;

    private final float instanceRadius;

    public GlideRoundTransform() {
        // The default corner radius is 4 dp.
        this(4);
    }

    public GlideRoundTransform(int dp) {
        super();
        // The system display density converts dp to pixels; for example, 4 dp at density 2.0 gives
        // a radius of 8 px.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        radius = (dp * scale);
        instanceRadius = radius;
    }

    public static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        return roundCrop(pool, source, radius);
    }

    private static Bitmap roundCrop(BitmapPool pool, Bitmap source, float radius) {
        if (source == null) return null;
        // A pooled bitmap of the same size is reused when the pool has one; otherwise a new bitmap
        // is allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader maps the source pixels one to one from the origin, so filling a rounded
        // rectangle the size of the source shows the whole image with its corners cut away.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result is always the same size as the input.
        return roundCrop(pool, toTransform, instanceRadius);
    }

    public String getId() {
        // The radius is rounded, so radii of 7.9 and 8.2 px both give a key ending in 8 and share
        // cache entries.
        return GlideRoundTransform.class.getName() + Math.round(instanceRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes());
    }
}
