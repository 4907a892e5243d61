/*
 * Declares the image-loading operations. These include showing a URL or drawable resource in an
 * ImageView (optionally with options and a listener), fetching images or files without a view,
 * thumbnails, cropped loads, notification RemoteViews, cache clearing and lookup, preloading, and
 * pausing or resuming work. ImageLoaderDelegate implements it by forwarding each call to another
 * ImageLoader, by default an ImageLoader2.
 */
package app.image.loader;

import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.image.loader.listener.ImageLoadListener;

import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

public interface ImageLoader {

    /**
     * ImageLoaderDelegate stores the application context in AppContext before forwarding this
     * call.
     */
    void init(Context context);

    void displayImage(String url, ImageView imageView);

    void displayResource(int drawableRes, ImageView imageView);

    void loadImage(String url, ImageLoaderOptions options, ImageLoadListener listener);

    void display(String url, ImageView view, ImageLoaderOptions options);

    void displayWithListener(String url, ImageView view, ImageLoadListener listener);

    void loadWithOptions(String url, ImageView view, ImageLoaderOptions options);

    void displayResourceWithOptions(int resId, ImageView view, ImageLoaderOptions options);

    void loadWithCallback(String url, ImageView view, ImageLoadListener callback);

    void loadWithOptionsAndCallback(String url, ImageView view, ImageLoaderOptions options, ImageLoadListener callback);

    void clearView(View view);

    void preload(Context context, String url);

    void loadThumbnail(String url, ImageLoaderOptions.Size2 thumbnailSize, ImageLoadListener listener);

    void loadIntoNotification(String url, RemoteViews views, int imageViewId, Notification notification, int notificationId);

    void trimMemory();

    void clearAll();

    /**
     * Returns null when no cached file is available to hand back.
     */
    @Nullable
    File getCacheFile(String url);

    void displayCached(String url, ImageView iv);

    void download(String url, ImageLoadListener listener);

    void loadCropped(String url, ImageLoaderOptions.Size2 targetSize, ImageLoaderOptions options, ImageLoadListener listener);

    void preloadAll(String key, List<String> filePaths);

    /**
     * The callback type is nested in ImageLoaderDelegate, so this interface refers to one of its
     * own implementations.
     */
    void downloadToFile(String url, ImageLoaderDelegate.FileCallback callback);

    void pause();

    void resume();

    void loadInto(String url, ImageView view, ImageLoaderOptions options, ImageLoadListener listener);
}
