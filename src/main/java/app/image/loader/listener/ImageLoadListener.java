package app.image.loader.listener;

import android.graphics.Bitmap;
import android.view.View;

/** Told how an image load ended. view is null when the image was loaded without a view. */
public interface ImageLoadListener {
    void onLoadSuccess(String url, View view, Bitmap bitmap);

    void onLoadFailed(String url, View view, Exception e);
}
