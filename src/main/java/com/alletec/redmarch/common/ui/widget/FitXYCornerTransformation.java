/*
 * Glide transformation that stretches an image to a fixed size, ignoring its aspect ratio, and
 * clips it to a rounded rectangle. The size comes from setSize or, when left at 0, from the first
 * transform call's target size. That size is part of getId, which feeds the disk cache key.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class FitXYCornerTransformation extends BitmapTransformation {

    public BitmapPool mBitmapPool;
    public int mWidth;
    public int mHeight;
    public float radius;

    public FitXYCornerTransformation(Context context, float radius) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }


    public String getId() {
        // Example: radius 8 at 200 by 100 gives "CornerTransformation_-8.0-200-100".
        return "CornerTransformation_" + ("-" + radius + "-" + mWidth + "-" + mHeight);

    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes());
    }

    public void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }


    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                            int outWidth, int outHeight) {

        // A zero size is filled from this request and then kept, so later calls with other target
        // sizes reuse it.
        if (mWidth == 0) {
            mWidth = outWidth;
        }
        if (mHeight == 0) {
            mHeight = outHeight;
        }

        // Draws into a bitmap taken from the pool fetched in the constructor, not from the pool
        // argument.
        Bitmap canvasBitmap = mBitmapPool.get(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(canvasBitmap);

        Paint paint = new Paint();

        Bitmap targetBitmap = Bitmap.createScaledBitmap(toTransform, mWidth, mHeight, true);

        // The scaled bitmap is exactly the canvas size, so the shader fills the round rect with
        // the whole stretched image.
        BitmapShader shader = new BitmapShader(targetBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint.setShader(shader);

        paint.setAntiAlias(true);

        RectF rectF = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());

        canvas.drawRoundRect(rectF, radius, radius, paint);

        return canvasBitmap;

    }
}
