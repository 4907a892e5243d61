/*
 * Contract for a zoomable image view. It accepts an image as a resource, bitmap, drawable or
 * RegionSource for region decoding, and exposes the scale, a readiness check and an image-load
 * listener.
 */
package app.image.zoom;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.image.zoom.decoder.RegionSource;
import androidx.annotation.DrawableRes;
import app.imagepicker.widget.largeimage.callback.OnImageLoadListener;

public interface ZoomImageView {
    /**
     * 是否准备完毕
     */
    boolean isReady();

    /**
     * 设置图片
     */
    void setImage(@DrawableRes int resId);

    void setImage(Bitmap bitmap);

    void setImage(RegionSource regionSource);

    void setRegionImage(RegionSource regionSource,Drawable drawable);

    void setImage(Drawable drawable);

    void setImageDrawable(Drawable drawable);

    /**
     * 获取图片宽度
     */
    int getImageWidth();

    /**
     * 获取图片高度
     */
    int getImageHeight();

    /**
     * 设置缩放比率
     */
    void setScale(float scale);

    /**
     * 返回当前缩放比
     */
    float getScale();

    void setOnImageLoadListener(OnImageLoadListener listener);
    OnImageLoadListener getOnImageLoadListener();
}
