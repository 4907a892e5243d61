/*
 * A single shared facade that forwards every ImageLoader call to the ImageLoader held in its
 * delegate field. getInstance fills that field with a new ImageLoader2 on first use, and
 * withDelegate swaps in another loader for every caller. Either must run before any forwarding
 * method, because delegate starts null and every forward would then throw NullPointerException.
 * configure merges settings into the shared ImageConfig, and setDebug flips the global ImageLog
 * switch. init and preload also record the application context in AppContext before forwarding.
 */
package app.image.loader;

import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import app.image.loader.listener.ImageLoadListener;
import sdk.platform.AppContext;

import com.google.common.annotations.VisibleForTesting;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

public class ImageLoaderDelegate implements ImageLoader {
    /**
     * Created eagerly, but its delegate stays null until getInstance or withDelegate sets it.
     */
    public static final ImageLoaderDelegate INSTANCE = new ImageLoaderDelegate();
    /**
     * This field is public, so any code can swap the loader that all forwarded calls reach.
     */
    public ImageLoader delegate;

    /**
     * The callback used by downloadToFile, with one method that receives a File and one that
     * signals completion.
     */
    public interface FileCallback {

        void onFileReady(File file);

        void onComplete();
    }

    /**
     * Returns the shared delegate, creating the default loader on first use.
     *
     * @return the shared ImageLoaderDelegate
     */
    public static ImageLoaderDelegate getInstance() {
        // The default is created only when no loader is set yet, so a loader installed earlier by
        // withDelegate is kept.
        if (INSTANCE.delegate == null) {
            INSTANCE.delegate = createDefaultDelegate();
        }
        return INSTANCE;
    }

    @VisibleForTesting
    public static ImageLoaderDelegate withDelegate(ImageLoader imageLoader) {
        // Because INSTANCE is shared, the replacement affects every caller, including later
        // getInstance calls, which see a non-null delegate and keep it.
        INSTANCE.delegate = imageLoader;
        return INSTANCE;
    }

    /**
     * Returns a fresh ImageLoader2 on each call; only getInstance stores one.
     */
    public static ImageLoader createDefaultDelegate() {
        return new ImageLoader2();
    }

    /**
     * Set debug mode for logging.
     *
     * @param enable true to enable logging, false to disable
     */
    public void setDebug(boolean enable) {
        // Writes the static flag that every ImageLog method checks, so this turns logging on or
        // off process-wide.
        ImageLog.DEBUG_ENABLED = enable;
    }

    /**
     * Applies the given settings to the shared image configuration
     * @param config Configuration to apply
     */
    public void configure(ImageConfig config) {
        // Copies into the existing shared instance, so anyone already holding getInstance() sees
        // the new values. Null listener, key generator or cache path in config leave the current
        // ones unchanged.
        ImageConfig.getInstance().copyFrom(config);
    }

    @Override
    public void init(Context context) {
        // AppContext receives the application context, while the wrapped loader still gets the
        // context passed in.
        AppContext.init(context.getApplicationContext());
        delegate.init(context);
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        delegate.displayImage(url, imageView);
    }

    @Override
    public void displayResource(int drawableRes, ImageView imageView) {
        delegate.displayResource(drawableRes, imageView);
    }

    @Override
    public void loadImage(String url, ImageLoaderOptions options, ImageLoadListener listener) {
        delegate.loadImage(url, options, listener);
    }

    @Override
    public void display(String url, ImageView view, ImageLoaderOptions options) {
        delegate.display(url, view, options);
    }

    @Override
    public void displayWithListener(String url, ImageView view, ImageLoadListener listener) {
        delegate.displayWithListener(url, view, listener);
    }

    @Override
    public void loadWithOptions(String url, ImageView view, ImageLoaderOptions options) {
        delegate.loadWithOptions(url, view, options);
    }

    @Override
    public void displayResourceWithOptions(int resId, ImageView view, ImageLoaderOptions options) {
        delegate.displayResourceWithOptions(resId, view, options);
    }

    @Override
    public void loadWithCallback(String url, ImageView view, ImageLoadListener callback) {
        delegate.loadWithCallback(url, view, callback);
    }

    @Override
    public void loadWithOptionsAndCallback(String url, ImageView view, ImageLoaderOptions options, ImageLoadListener callback) {
        delegate.loadWithOptionsAndCallback(url, view, options, callback);
    }

    @Override
    public void clearView(View view) {
        delegate.clearView(view);
    }

    @Override
    public void preload(Context context, String url) {
        // Same AppContext step as init, so preload works even if init was never called.
        AppContext.init(context.getApplicationContext());
        delegate.preload(context, url);
    }

    @Override
    public void loadThumbnail(String url, ImageLoaderOptions.Size2 thumbnailSize, ImageLoadListener listener) {
        delegate.loadThumbnail(url, thumbnailSize, listener);
    }

    @Override
    public void loadIntoNotification(String url, RemoteViews views, int imageViewId, Notification notification, int notificationId) {
        delegate.loadIntoNotification(url, views, imageViewId, notification, notificationId);
    }

    @Override
    public void trimMemory() {
        delegate.trimMemory();
    }

    @Override
    public void clearAll() {
        delegate.clearAll();
    }

    @Override
    public @Nullable File getCacheFile(String url) {
        // Passes through the wrapped loader's result, which may be null.
        return delegate.getCacheFile(url);
    }

    @Override
    public void displayCached(String url, ImageView iv) {
        delegate.displayCached(url, iv);
    }

    @Override
    public void loadCropped(String url, ImageLoaderOptions.Size2 targetSize, ImageLoaderOptions options, ImageLoadListener listener) {
        delegate.loadCropped(url, targetSize, options, listener);
    }

    @Override
    public void downloadToFile(String url, FileCallback callback) {
        delegate.downloadToFile(url, callback);
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void resume() {
        delegate.resume();
    }

    @Override
    public void preloadAll(String key, List<String> filePaths) {
        delegate.preloadAll(key, filePaths);
    }

    @Override
    public void loadInto(String url, ImageView view, ImageLoaderOptions options, ImageLoadListener listener) {
        delegate.loadInto(url, view, options, listener);
    }

    @Override
    public void download(String url, ImageLoadListener listener) {
        delegate.download(url, listener);
    }
}
