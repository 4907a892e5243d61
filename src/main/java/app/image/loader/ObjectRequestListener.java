/*
 * Handles Glide results for view loads started by ImageLoader2.loadIntoView. On failure it deletes
 * the cached file and tries a local display. If that does not take over, it asks RetryHelper
 * whether to post an https retry or a 403 retry, each of which calls loadIntoView again with this
 * object's stored fields. On success it extracts a Bitmap for the caller's listener.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.library.glide.model.CustomImageSizeModel;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import common.util.StringUtils;
import app.image.loader.support.RetryHelper;
import app.image.loader.listener.ImageLoadListener;
import app.image.loader.support.url.UrlHelper;
import app.image.loader.support.view.ImageViewHelper;

public class ObjectRequestListener implements RequestListener<Object> {
  public final ImageLoader2 imageLoader;
  public final CustomImageSizeModel model;
  public final String url;
  public final ImageView view;
  public final ImageLoaderOptions options;
  public final ImageLoadListener listener;
  public final boolean useHttps;
  public final String cacheKey;

  public ObjectRequestListener(ImageLoader2 imageLoader, CustomImageSizeModel model, String url,
      ImageView view, ImageLoaderOptions options, ImageLoadListener listener, boolean useHttps,
      String cacheKey) {
    this.imageLoader = imageLoader;
    this.model = model;
    this.url = url;
    this.view = view;
    this.options = options;
    this.listener = listener;
    this.useHttps = useHttps;
    this.cacheKey = cacheKey;
  }

  @Override
  public boolean onLoadFailed(@Nullable GlideException e, Object path, Target<Object> target,
      boolean isFirstResource) {
    // The deletion runs on the IO executor, so it may finish after a retry below has been posted.
    ImageLoader2.deleteCache(imageLoader, model.getCacheKey());
    // When displayLocalImage takes over (non-empty URL and ImageLoaderEnv not disabled), no retry
    // is tried, yet the caller's listener still receives onLoadFailed.
    if (!ImageLoader2.tryDisplayLocal(imageLoader, url, view, options)) {
      // 1: retry over https, 2: retry after a 403
      int retryType = RetryHelper.getRetryType(url, useHttps, e);
      // Returning true after posting marks the failure as handled, so Glide does not show the
      // error drawable while the retry runs.
      if (retryType == 1) {
        String httpsUrl = UrlHelper.toHttps(url);
        ImageLog.logWarn("https retry, url: %s", httpsUrl);
        ImageLoader2.getMainHandler(imageLoader).post(new HttpsRetryTask(this, httpsUrl));
        return true;
      } else if (retryType == 2) {
        String retryUrl = ImageConfig.getInstance().getCachePath();
        ImageLog.logWarn("403 retry, url: %s", retryUrl);
        // An empty retry URL falls through to the normal failure report below.
        if (!StringUtils.isEmpty(retryUrl)) {
          ImageLoader2.getMainHandler(imageLoader).post(new Retry403Task(this, retryUrl));
          return true;
        }
      }

      if (listener != null) {
        try {
          listener.onLoadFailed(url, view, e);
        } catch (Exception excp) {
          excp.printStackTrace();
        }
      }
    } else if (listener != null) {
      try {
        listener.onLoadFailed(url, view, e);
      } catch (Exception excp) {
        excp.printStackTrace();
      }
    }

    // Returning false lets Glide apply its normal error handling to the view.
    return false;
  }

  @Override
  public boolean onResourceReady(Object resource, Object model, Target<Object> target,
      DataSource dataSource,
      boolean isFirstResource) {
    ImageViewHelper.onImageLoaded(view.getId());
    Bitmap bitmap = null;
    // Depending on the builder type chosen by getRequestBuilder, the result may be a Bitmap or a
    // BitmapDrawable; any other drawable leaves bitmap null for the listener.
    if (resource instanceof Bitmap) {
      bitmap = (Bitmap) resource;
    } else if (resource instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) resource).getBitmap();
    }
    if (listener != null) {
      try {
        listener.onLoadSuccess(url, view, bitmap);
      } catch (Exception excp) {
        excp.printStackTrace();
      }
    }

    // Returning false lets Glide still set the resource on the ImageView.
    return false;
  }
}
