/*
 * Handles Glide failures for bitmap loads started by ImageLoader2.loadBitmap. It keeps every
 * argument of that load so a failed plain-http request can be issued again over https through
 * BitmapHttpsRetryTask. The retry passes useHttps=true, so a second failure goes to the caller's
 * listener instead of retrying again.
 */
package app.image.loader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import common.util.StringUtils;
import app.image.loader.listener.ImageLoadListener;
import app.image.loader.support.url.UrlHelper;

public class BitmapRequestListener implements RequestListener<Bitmap> {
  public final ImageLoader2 imageLoader;
  public final String url;
  public final boolean useHttps;
  public final String cacheKey;
  public final ImageLoaderOptions options;
  public final ImageLoadListener listener;
  public final int width;
  public final int height;

  public BitmapRequestListener(ImageLoader2 imageLoader, String url, boolean useHttps,
      String cacheKey, ImageLoaderOptions options, ImageLoadListener listener, int width,
      int height) {
    this.imageLoader = imageLoader;
    this.url = url;
    this.useHttps = useHttps;
    this.cacheKey = cacheKey;
    this.options = options;
    this.listener = listener;
    this.width = width;
    this.height = height;
  }

  @Override
  public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
      boolean isFirstResource) {
    // Runs on every failure, whether or not a retry follows, and the deletion itself happens on
    // the IO executor.
    ImageLoader2.deleteCache(imageLoader, url);

    // retry: http -> https
    if (!StringUtils.isEmpty(url) && !useHttps && !url.startsWith("https")) {
      String httpsUrl = UrlHelper.toHttps(url);
      // The new load is posted, so it starts on the main thread after this callback returns.
      // Returning true tells Glide the failure is handled.
      ImageLoader2.getMainHandler(imageLoader).post(new BitmapHttpsRetryTask(this, httpsUrl));
      return true;
    } else {
      if (listener != null) {
        try {
          listener.onLoadFailed(url, null, e);
        } catch (Exception excp) {
          excp.printStackTrace();
        }
      }
      // Returning false lets Glide go on to the target's own failure handling.
      return false;
    }
  }

  @Override
  public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
      boolean isFirstResource) {
    // Returning false lets Glide still hand the bitmap to loadBitmap's CustomTarget, which is
    // where the caller's listener hears of success.
    return false;
  }
}
