/*
 * Glide bitmap transformation that scales the source to one target size and draws it with only the
 * left corners rounded. The size comes from setSize or, where that is still zero, from the size
 * Glide asks for in the first transform call. The radius and that size together form the cache key
 * in getId.
 */
package com.alletec.redmarch.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 圆角图
 */
public class LeftCornerTransformation extends BitmapTransformation {

    /**
     * Output bitmaps are taken from this pool, fetched from Glide at construction, not from the
     * pool argument of transform.
     */
    public BitmapPool mBitmapPool;
    public float radius;

    public int mWidth;
    public int mHeight;

    public LeftCornerTransformation(Context context, float radius) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public String getId() {
        return "CornerTransformation_-" + radius + "-" + mWidth + "-" + mHeight;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int width, int height) {
        // Zero means unset, so the first transform call fixes the size and later calls keep it.
        if (mWidth == 0) {
            mWidth = width;
        }
        if (mHeight == 0) {
            mHeight = height;
        }
        Bitmap bitmap = mBitmapPool.get(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        //缩放图片
        Bitmap bmp = toTransform.createScaledBitmap(toTransform, mWidth, mHeight, true);
        //圆角
        BitmapShader shader = new BitmapShader(bmp, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // First draws the scaled image with all four corners rounded.
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        //右侧改回直角
        canvas.clipRect(canvas.getWidth() - radius, 0f, (float) canvas.getWidth(), (float) canvas.getHeight());
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        canvas.drawRect(canvas.getWidth() - radius, 0, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Feeds the key string into the digest, so a different radius or size gives a separate
        // disk-cache entry.
        messageDigest.update(getId().getBytes());
    }
}
