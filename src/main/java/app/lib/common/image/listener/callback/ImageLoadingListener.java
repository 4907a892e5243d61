package app.lib.common.image.listener.callback;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told when the image of a uri has loaded into its view, or has failed to.
 */
public interface ImageLoadingListener {
    void onLoadSuccess(String uri, View view, Bitmap bitmap);

    void onLoadFailed(String uri, View view, Exception exception);
}
