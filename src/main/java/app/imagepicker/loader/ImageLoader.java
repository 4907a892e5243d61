/*
 * Declares how callers put images into an ImageView: from a URL, resource id, Uri or File, plus
 * variants that add a decode size, a request priority, a corner radius or a DrawableCallback.
 * GlideImageLoader implements every method with a Glide request.
 */
package app.imagepicker.loader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;

import java.io.File;

public abstract class ImageLoader {
    public abstract void loadUrl(Context context, String url, ImageView imageView);

    public abstract void loadResource(Context context, int id, ImageView imageView);

    public abstract void loadUri(Context context, Uri uri, ImageView imageView);

    public abstract void loadFile(Context context, File file, ImageView imageView);

    public abstract void loadGifUrl(Context context, String url, ImageView imageView);

    public abstract void loadResourceSimple(Context context, int id, ImageView imageView);

    public abstract void loadUriSimple(Context context, Uri uri, ImageView imageView);

    public abstract void loadFileSimple(Context context, File file, ImageView imageView);

    public abstract void loadUrlSimple(Context context, String url, ImageView imageView);

    /**
     * In the Glide implementation, width and height become the decode size in pixels.
     */
    public abstract void loadUrlSized(Context context, String url, ImageView imageView, int width,
                                      int height);

    public abstract void loadUrlPriority(Context context, String url, ImageView imageView,
                                         Priority priority);

    /**
     * In the Glide implementation, the callback rather than the view receives the drawable, so the
     * callback must display it.
     */
    public abstract void loadUrlWithCallback(Context context, String url, ImageView imageView,
                                             DrawableCallback drawableCallback);

    public abstract void loadRoundUrl(Context context, String url, ImageView imageView,
                                      int radius);
}
