/*
 * Implements ImageLoader on top of Glide. ImageLoaderOptions are mapped to a RequestBuilder
 * resource type (getRequestBuilder) and to a RequestOptions chain (buildRequestOptions and its
 * helpers), then loaded into ImageViews, notifications, files or bare bitmaps. Retrying URL loads
 * go through loadIntoView or loadBitmap, which attach ObjectRequestListener or
 * BitmapRequestListener. Those listeners call back through the static bridge methods to post https
 * or 403 retries on mainHandler. preload, reached through init, must run first: it sets context
 * and cacheKeyFactory, which are later read by resume, pause, clearView and getCacheFile.
 */
package app.image.loader;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.common.annotations.VisibleForTesting;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.library.glide.diskCache.EmptySignature;
import com.dorvinia.lizhifm.library.glide.diskCache.OriginalKey;
import com.dorvinia.lizhifm.library.glide.model.CustomImageSizeModel;
import com.dorvinia.lizhifm.library.glide.transformation.RoundedCornersTransformation;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import sdk.platform.AppContext;
import common.util.StringUtils;
import app.image.loader.support.url.UrlPreloader;
import app.image.loader.listener.ImageLoadListener;
import app.image.loader.support.view.ImageLoaderEnv;
import app.image.loader.support.view.ImageViewHelper;
import app.image.loader.support.store.UrlTempStore;
import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Image loading implementation with Glide backend.
 */
@Keep2
public class ImageLoader2 implements ImageLoader {

  /**
   * Set only in preload and null until then, so context-based calls such as resume, pause and
   * loadIntoNotification need init to have run.
   */
  public Context context;
  /**
   * Bound to the main looper, so retries and callbacks posted from listeners or worker threads run
   * on the UI thread.
   */
  public Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Computed from external storage when the class loads; init passes it to preload as the default
   * cache directory.
   */
  public static final String imageCachePath =
      Environment.getExternalStorageDirectory().getAbsolutePath() + "/183/ExampleApp/Caches/Image/";
  /**
   * Static and replaced on each preload call, so every instance shares the most recently set
   * directory.
   */
  @VisibleForTesting
  public static File diskCacheDir = new File(imageCachePath);
  public static int maxCacheSize = 50 * 1024 * 1024 * 7;
  /**
   * Turns a key into the file-name string used by getCacheFile; it is created in preload, so cache
   * lookups need preload first.
   */
  public SafeKeyGenerator cacheKeyFactory;

  /**
   * Built once from an empty builder and shared by each entry point that takes no options.
   */
  public final static ImageLoaderOptions defaultOptions = new ImageLoaderOptions.Builder().build();

  /**
   * These static bridges let the listener and retry task classes reach private members of this
   * class: loadBitmap, loadIntoView, deleteCacheAsync and displayLocalImage.
   */
  public static void retryLoadBitmap(ImageLoader2 imageLoader, String cacheKey, String url,
      ImageLoaderOptions options, ImageLoadListener listener, int width, int height,
      boolean useHttps) {
    imageLoader.loadBitmap(cacheKey, url, options, listener, width, height, useHttps);
  }

  public static void retryLoadIntoView(ImageLoader2 imageLoader, String cacheKey, String url,
      String loadUrl,
      ImageView view, ImageLoaderOptions options, ImageLoadListener listener, boolean useHttps) {
    imageLoader.loadIntoView(cacheKey, url, loadUrl, view, options, listener, useHttps);
  }

  public static void deleteCache(ImageLoader2 imageLoader, String url) {
    imageLoader.deleteCacheAsync(url);
  }

  public static boolean tryDisplayLocal(ImageLoader2 imageLoader, String url, ImageView view,
      ImageLoaderOptions options) {
    return imageLoader.displayLocalImage(url, view, options);
  }

  public static Handler getMainHandler(ImageLoader2 imageLoader) {
    return imageLoader.mainHandler;
  }

  public static Context getContext(ImageLoader2 imageLoader) {
    return imageLoader.context;
  }

  @Override
  public void init(Context context) {
    ImageLog.logDebug("init() called with: context = [" + context + "]");
    // Uses the shared default path, so init and preload differ only in where the cache directory
    // comes from.
    preload(context, imageCachePath);
  }

  @Override
  public void preload(Context context, String imageCacheDir) {
    ImageLog.logDebug("init() called with: context = [" + context + "], diskCacheDir = ["
        + imageCacheDir + "]");
    this.context = context;
    diskCacheDir = new File(imageCacheDir);
    // The folder tree is created when missing so that later getCacheFile lookups resolve against a
    // real directory.
    if (!diskCacheDir.exists()) {
      diskCacheDir.mkdirs();
    }

    cacheKeyFactory = new SafeKeyGenerator();
    ImageLoaderEnv.init(context);
    ImageViewHelper.init(context);
  }

  @Override
  public void preloadAll(String imagePath, List<String> urls) {
    UrlPreloader.preload(imagePath, urls);
  }

  @VisibleForTesting
  @NonNull
  public <T> RequestBuilder<T> getRequestBuilder(RequestManager requestManager, ImageLoaderOptions options) {
    RequestBuilder builder;
    // Null options return before any transition is chosen.
    if (options == null) {
      builder = requestManager.asDrawable();
      return builder;
    }

    if (options.getCenterCrop()) {
      builder = requestManager.asBitmap();
      if (options.getSkipMemoryCache()) {
        builder = (RequestBuilder) builder.dontAnimate();
      } else if (options.getPlaceholderResId() != -1) {
        builder = builder.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade().crossFade(options.getPlaceholderResId()));
      } else if (options.getDontTransition()) {
        builder = builder.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade());
      }
    } else if (options.getFitCenter()) {
      builder = requestManager.asGif();
    } else {
      builder = requestManager.asDrawable();
      if (options.getSkipMemoryCache()) {
        builder = (RequestBuilder) builder.dontAnimate();
      } else if (options.getPlaceholderResId() != -1) {
        builder = builder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade().crossFade(options.getPlaceholderResId()));
      } else if (options.getDontTransition()) {
        builder = builder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
      }
    }
    return builder;
  }

  private ImageLoaderOptions getDefaultOptions() {
    return defaultOptions;
  }

  @Override
  public void displayImage(String imageUrl, ImageView imageView) {
    // isViewAlive throws for a null view or context, so these entry points reject such a view
    // instead of silently returning.
    if (!isViewAlive(imageView)) {
      return;
    }
    loadInto(imageUrl, imageView, getDefaultOptions(), null);
  }

  @Override
  public void displayResource(int drawable, ImageView imageView) {
    if (!isViewAlive(imageView)) {
      return;
    }
    displayResourceWithOptions(drawable, imageView, getDefaultOptions());
  }

  @Override
  public void display(String imageUrl, ImageView imageView, ImageLoaderOptions options) {
    ImageLog.logDebug(
        "displayImageWithoutChangeUrl() called with: url = [" + imageUrl + "], imageView = ["
            + imageView + "], options = [" + options + "]");
    if (!isViewAlive(imageView)) {
      return;
    }
    loadInto(imageUrl, imageView, options, null);
  }

  @Override
  public void displayWithListener(String imageUrl, ImageView imageView,
      ImageLoadListener imageLoadListener) {
    if (!isViewAlive(imageView)) {
      return;
    }
    loadInto(imageUrl, imageView, getDefaultOptions(), imageLoadListener);
  }

  @Override
  public void download(String url, ImageLoadListener listener) {
    // Gives a null size, so loadCropped asks for the image at its original size.
    loadCropped(url, null, getDefaultOptions(), listener);
  }

  @Override
  public void loadImage(String url, ImageLoaderOptions options,
      ImageLoadListener listener) {
    loadCropped(url, null, options, listener);
  }

  public static File getDiskCacheDir() {
    ImageLog.logDebug("getDiskCacheDir() called");
    return diskCacheDir;
  }

  @Override
  public void loadIntoNotification(String imageUrl, RemoteViews contentView, int rid,
      Notification notification,
      int notificationId) {
    ImageLog.logDebug(
        "displayNotificationImage() called with: url = [" + imageUrl + "], remoteViews = ["
            + contentView
            + "], viewId = [" + rid + "], notification = [" + notification + "], notificationId = ["
            + notificationId + "]");
    // The NotificationTarget writes the bitmap into view rid of the RemoteViews and re-posts the
    // notification under notificationId once the load finishes.
    com.bumptech.glide.request.target.NotificationTarget notificationTarget = new com.bumptech.glide.request.target.NotificationTarget(context, rid,
        contentView, notification, notificationId);
    RequestManager requestManager = Glide.with(context.getApplicationContext());
    requestManager.asBitmap()
        .load(imageUrl).into(notificationTarget);
  }

  @Override
  public void loadCropped(String imageUrl, @Nullable ImageLoaderOptions.Size2 imageSize,
      ImageLoaderOptions options,
      @Nullable ImageLoadListener listener) {
    ImageLog.logDebug(
        "loadImage() called with: url = [" + imageUrl + "], imageSize = [" + imageSize
            + "], options = ["
            + options + "], listener = [" + listener + "]");

    // A null size becomes Integer.MIN_VALUE for both sides; this equals Glide's
    // Target.SIZE_ORIGINAL, so CustomTarget decodes at source size instead of scaling.
    int width = (imageSize != null) ? imageSize.getWidth() : Integer.MIN_VALUE;
    int height = (imageSize != null) ? imageSize.getHeight() : Integer.MIN_VALUE;
    // Each call gets a fresh key that UrlTempStore maps to the URL. The same key travels through
    // BitmapRequestListener into any https retry.
    String cacheKey = UrlTempStore.newKey();
    UrlTempStore.put(cacheKey, imageUrl);
    // useHttps starts false, which allows one https retry if a plain-http load fails.
    loadBitmap(cacheKey, imageUrl, options, listener, width, height, false);
  }

  @Override
  public void clearAll() {
    // Glide's clearMemory must run on the main thread, so the call is posted rather than made in
    // place.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        Glide.get(getContext(ImageLoader2.this)).clearMemory();
      }
    });
  }

  @Override
  public void resume() {
    ImageLog.logAssert("resumeRequests");
    // The application context selects Glide's app-wide request manager, so the pause or resume is
    // not tied to one activity's lifecycle.
    Glide.with(context.getApplicationContext()).resumeRequests();
  }

  @Override
  public void pause() {
    ImageLog.logAssert("pauseRequests");
    Glide.with(context.getApplicationContext()).pauseRequests();
  }

  @Override
  public void clearView(View view) {
    // Uses the stored context field, not the view's own context.
    Glide.with(context).clear(view);
  }

  @Override
  public void trimMemory() {
    // Glide's clearDiskCache must not run on the main thread, so it gets a new thread of its own.
    new Thread(new Runnable() {
      @Override
      public void run() {
        Glide.get(getContext(ImageLoader2.this)).clearDiskCache();
      }
    }).start();
  }

  /**
   * Throws IllegalArgumentException for a null view or a view with no context, rather than
   * returning false. A context that is not an Activity counts as alive. An Activity counts as
   * alive only while it is not finishing and, from API 17 where isDestroyed exists, not destroyed.
   * Example: a view in a finishing Activity returns false, so the caller skips the load.
   */
  public static boolean isViewAlive(ImageView view) {
    if (view == null || view.getContext() == null) {
      throw new IllegalArgumentException("You cannot start a load on a null Context");
    } else {
      Context context = view.getContext();
      if (!(context instanceof FragmentActivity) && !(context instanceof Activity)) {
        return true;
      } else {
        if (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
          return false;
        }
        return !((Activity) context).isFinishing();
      }
    }
  }

  /**
   * Copies in 1 KB chunks until read stops returning a positive count. The nested finally blocks
   * close the output before the input, and close the input even when opening the output throws.
   */
  public static void copyFile(File fileFrom, File fileTo) throws IOException {
    InputStream in = new FileInputStream(fileFrom);
    try {
      OutputStream out = new FileOutputStream(fileTo);
      try {
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
      } finally {
        out.close();
      }
    } finally {
      in.close();
    }
  }

  /**
   * The file lookup and delete run on the IO executor, off the calling thread. When no cached file
   * exists, getCacheFile returns null and nothing is deleted.
   */
  private void deleteCacheAsync(final String imageUrl) {
    ThreadExecutor.IO.execute(new Runnable() {
      @Override public void run() {
        File file = getCacheFile(imageUrl);
        if (file != null) {
          ImageLog.logWarn("delete Cache, file: %s", file.getPath());
          file.delete();
        }
      }
    });
  }

  /**
   * Hands the view to ImageViewHelper only when the URL is non-empty and ImageLoaderEnv is not
   * disabled. ObjectRequestListener uses the return value to decide whether to try its retries.
   */
  private boolean displayLocalImage(String localUrl, ImageView imageView,
      ImageLoaderOptions options) {
    if (!StringUtils.isEmpty(localUrl) && !ImageLoaderEnv.isDisabled()) {
      ImageViewHelper.display(imageView, localUrl, options);
      return true;
    }
    return false;
  }

  @Override
  @Nullable
  public File getCacheFile(String imageUrl) {
    if (StringUtils.isEmpty(imageUrl)) {
      return null;
    }
    String cacheKey = getCacheKey(imageUrl);
    File cacheFile = new File(diskCacheDir, cacheKey + ".0");
    if (cacheFile.exists()) {
      return cacheFile;
    }
    return null;
  }

  private String getCacheKey(String imageUrl) {
    OriginalKey key = new OriginalKey(imageUrl, EmptySignature.obtain());
    return cacheKeyFactory.getSafeKey(key);
  }

  /**
   * inJustDecodeBounds makes the decoder read only the header, so outMimeType is filled without
   * allocating pixels. It stays null if the file cannot be decoded.
   */
  private String getImageMimeType(File cacheFile) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapDecoder.decodeFile(cacheFile.getAbsolutePath(), options);
    return options.outMimeType;
  }

  @NonNull
  private RequestOptions buildTransformOptions(ImageLoaderOptions options) {
    RequestOptions result = new RequestOptions();
    if (options.getDecodeFormat() == ImageLoaderOptions.DecodeFormat.ARGB_8888) {
      result = result.format(DecodeFormat.PREFER_ARGB_8888);
    }

    if (options.getCenterInside()) {
      result = result.centerInside();
    }

    Transformation<Bitmap> transformation = null;
    if (options.getRoundedCorners()) {
      if (options.getCircleCrop()) {
        transformation = new MultiTransformation<>(
            new CenterCrop(), new RoundedCorners(options.getCornerRadius()));
      } else {
        transformation = new RoundedCornersTransformation(
            context,
            options.getCornerRadius(), 0,
            options.getCornerType());
      }
    } else if (options.getCircleCrop()) {
      result = result.circleCrop();
    }

    if (options.getCropToFill()) {
      transformation = new CircleCrop();
    }

    // At most one custom Transformation is applied here; a null one leaves result unchanged.
    if (transformation != null) {
      result = result.transform(transformation);
    }

    return applyCommonOptions(options, result);
  }

  /**
   * Adds centerInside and circleCrop when they are set, then the shared settings.
   */
  private RequestOptions buildDefaultRequestOptions(ImageLoaderOptions options) {
    RequestOptions result = new RequestOptions();
    if (options.getCenterInside()) {
      result = result.centerInside();
    }

    if (options.getCircleCrop()) {
      result = result.circleCrop();
    }

    return applyCommonOptions(options, result);
  }

  /**
   * Runs the same steps as buildDefaultRequestOptions; buildRequestOptions chooses this one for
   * fit-center requests.
   */
  private RequestOptions buildPlainRequestOptions(ImageLoaderOptions options) {
    RequestOptions result = new RequestOptions();
    if (options.getCenterInside()) {
      result = result.centerInside();
    }

    if (options.getCircleCrop()) {
      result = result.circleCrop();
    }

    return applyCommonOptions(options, result);
  }

  /**
   * Adds the settings shared by every RequestOptions builder. Where Glide options overlap, the
   * later call wins: an error drawable set below replaces an error resource id set earlier. An
   * Animation in options is only logged and is never applied.
   */
  private RequestOptions applyCommonOptions(ImageLoaderOptions options, RequestOptions requestOptions) {
    RequestOptions result = requestOptions.skipMemoryCache(options.getSkipMemoryCache());
    if (options.getAnimation() != null) {
      ImageLog.logDebug("not support direct Animation any more");
    }

    if (options.getTransformations() != null && options.getTransformations().length > 0) {
      result = result.transform(options.getTransformations());
    }

    // Maps the option enum onto Glide's strategies: SOURCE becomes DATA (original bytes), RESULT
    // becomes RESOURCE (transformed output), DEFAULT becomes AUTOMATIC, and any other value falls
    // back to DATA.
    switch (options.getDiskCacheStrategy()) {
      case NONE:
        result.diskCacheStrategy(DiskCacheStrategy.NONE);
        break;
      case All:
        result.diskCacheStrategy(DiskCacheStrategy.ALL);
        break;
      case SOURCE:
        result.diskCacheStrategy(DiskCacheStrategy.DATA);
        break;
      case RESULT:
        result.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        break;
      case DEFAULT:
        result.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        break;
      default:
        result.diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    if (options.getPlaceholderDrawable() != null) {
      result = result.placeholder(options.getPlaceholderDrawable());
    }

    if (options.getErrorResId() != -1) {
      result = result.error(options.getErrorResId());
    }

    // override fixes the decode size in pixels, whatever the size of the target view.
    if (options.getOverrideSize() != null) {
      result = result
          .override(options.getOverrideSize().getWidth(), options.getOverrideSize().getHeight());
    }

    if (options.getErrorDrawable() != null) {
      result = result.error(options.getErrorDrawable());
    }

    // Glide shows the fallback when the model itself is null, which is a separate case from a
    // failed load.
    if (options.getFallbackResId() != -1) {
      result = result.fallback(options.getFallbackResId());
    }

    return result;
  }

  @NonNull
  private RequestOptions buildRequestOptions(@NonNull ImageLoaderOptions options) {
    RequestOptions requestOptions;

    if (options.getCenterCrop()) {
      requestOptions = buildTransformOptions(options);
    } else if (options.getFitCenter()) {
      requestOptions = buildPlainRequestOptions(options);
    } else {
      requestOptions = buildDefaultRequestOptions(options);
    }
    return requestOptions;
  }

  @Override
  public void displayResourceWithOptions(int drawable, ImageView imageView,
      ImageLoaderOptions options) {
    ImageLog.logDebug(
        "displayImage() called with: drawable = [" + drawable + "], imageView = ["
            + imageView + "], options = [" + options + "]");
    if (!isViewAlive(imageView)) {
      return;
    }

    // Both listener callbacks return false, so Glide sets the resource or error on the view as
    // usual; no caller is notified.
    getRequestBuilder(Glide.with(imageView.getContext()), options)
        .load(drawable)
        .apply(buildRequestOptions(options))
        .listener(new com.bumptech.glide.request.RequestListener<Object>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object path, Target<Object> target,
              boolean isFirstResource) {

            return false;
          }

          @Override
          public boolean onResourceReady(Object resource, Object model, Target<Object> target,
              DataSource dataSource,
              boolean isFirstResource) {
            return false;
          }
        })
        .into(imageView);
  }

  @Override
  public void loadWithOptions(String imageUrl, ImageView imageView,
      ImageLoaderOptions options) {
    if (!isViewAlive(imageView)) {
      return;
    }
    // A null, empty or http-prefixed URL takes the retrying loadIntoView path through
    // loadWithOptionsAndCallback. Any other string goes through display, with no retry. Example: a
    // string starting with http is retried; a file path is not.
    if (StringUtils.isNullOrEmpty(imageUrl) || imageUrl.startsWith("http")) {
      loadWithOptionsAndCallback(imageUrl, imageView, options, null);
    } else {
      display(imageUrl, imageView, options);
    }
  }

  @Override
  public void loadThumbnail(String imageUrl, final ImageLoaderOptions.Size2 size,
      final ImageLoadListener listener) {
    // The given size passes straight to loadCropped, which decodes to a CustomTarget of that size;
    // the default options are used.
    loadCropped(imageUrl, size, getDefaultOptions(), listener);
  }

  @Override
  public void loadInto(String imageUrl, final ImageView imageView, ImageLoaderOptions options,
      @Nullable final ImageLoadListener listener) {
    ImageLog.logDebug(
        "displayImageWithoutChangeUrl() called with: url = [" + imageUrl + "], imageView = ["
            + imageView + "], options = [" + options + "], listener = [" + listener + "]");
    if (!isViewAlive(imageView)) {
      return;
    }

    // A direct load with no retry: the listener only forwards results to the caller, and returns
    // false so Glide still sets the error or resource on the view.
    getRequestBuilder(Glide.with(imageView.getContext()), options)
        .load(imageUrl)
        .apply(buildRequestOptions(options))
        .listener(new com.bumptech.glide.request.RequestListener<Object>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object path, Target<Object> target,
              boolean isFirstResource) {
            if (listener != null) {
              // Exceptions thrown by the caller's callback are caught and printed, so a failing
              // listener cannot disturb Glide's completion of the request.
              try {
                listener.onLoadFailed(imageUrl, imageView, e);
              } catch (Exception excp) {
                excp.printStackTrace();
              }
            }
            return false;
          }

          @Override
          public boolean onResourceReady(Object resource, Object model, Target<Object> target,
              DataSource dataSource, boolean isFirstResource) {
            // A Drawable result that is not a BitmapDrawable, such as an animated GIF drawable,
            // gives the listener a null bitmap.
            Bitmap bitmap = null;
            if (resource instanceof Bitmap) {
              bitmap = (Bitmap) resource;
            } else if (resource instanceof BitmapDrawable) {
              bitmap = ((BitmapDrawable) resource).getBitmap();
            }
            if (listener != null) {
              try {
                listener.onLoadSuccess(imageUrl, imageView, bitmap);
              } catch (Exception excp) {
                excp.printStackTrace();
              }
            }
            return false;
          }
        })
        .into(imageView);
  }

  @Override
  public void loadWithCallback(String imageUrl, ImageView imageView,
      ImageLoadListener imageLoadListener) {
    if (!isViewAlive(imageView)) {
      return;
    }
    // Routes requests the same way loadWithOptions does, but uses the default options and passes
    // the listener along.
    if (StringUtils.isNullOrEmpty(imageUrl) || imageUrl.startsWith("http")) {
      loadWithOptionsAndCallback(imageUrl, imageView, getDefaultOptions(),
          imageLoadListener);
    } else {
      displayWithListener(imageUrl, imageView, imageLoadListener);
    }
  }

  @Override
  public void displayCached(String imageUrl, ImageView imageView) {
    if (!isViewAlive(imageView)) {
      return;
    }
    // Routes requests the same way loadWithOptions does, with default options and no listener.
    if (StringUtils.isNullOrEmpty(imageUrl) || imageUrl.startsWith("http")) {
      loadWithOptionsAndCallback(imageUrl, imageView, getDefaultOptions(), null);
    } else {
      displayImage(imageUrl, imageView);
    }
  }

  @Override
  public void loadWithOptionsAndCallback(String imageUrl, ImageView imageView,
      ImageLoaderOptions options,
      @Nullable final ImageLoadListener listener) {
    ImageLog.logDebug(
        "displayImage() called with: url = [" + imageUrl + "], imageView = [" + imageView
            + "], options = [" + options + "], listener = [" + listener + "]");
    if (!isViewAlive(imageView)) {
      return;
    }
    // For http URLs, a fresh UrlTempStore key is created and loadIntoView gets the same URL as
    // both original and load URL with useHttps false, which enables ObjectRequestListener's
    // retries. Other strings use plain loadInto.
    if (StringUtils.isNullOrEmpty(imageUrl) || imageUrl.startsWith("http")) {
      String cacheKey = UrlTempStore.newKey();
      UrlTempStore.put(cacheKey, imageUrl);
      loadIntoView(cacheKey, imageUrl, imageUrl, imageView, options, listener, false);
    } else {
      loadInto(imageUrl, imageView, options, listener);
    }
  }

  @Override
  public void downloadToFile(final String imageUrl,
      final ImageLoaderDelegate.FileCallback callback) {
    // The blocking submit().get() must not run on the main thread, so a new thread runs it.
    // Integer.MIN_VALUE for both sides requests the original size.
    Thread thread = new Thread(new Runnable() {
      @Override public void run() {
        try {
          final File file = (File) Glide
              .with(getContext(ImageLoader2.this).getApplicationContext())
              .asFile()
              .load(imageUrl)
              .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
              .get();

          getMainHandler(ImageLoader2.this).post(new Runnable() {
            @Override public void run() {
              // A null file also ends in onComplete rather than onFileReady.
              if (file != null) {
                callback.onFileReady(file);
              } else {
                callback.onComplete();
              }
            }
          });
        } catch (Exception e) {
          // On an exception, onComplete is also posted back to the main thread.
          getMainHandler(ImageLoader2.this).post(new Runnable() {
            @Override public void run() {
              callback.onComplete();
            }
          });
        }
      }
    });
    thread.start();
  }

  /**
   * CustomImageSizeModel pairs the URL actually loaded with the cache key. originalUrl is kept
   * separately for callbacks and retry decisions, while loadUrl may be an https or 403 retry URL.
   * Exceptions raised while building the request are logged only when originalUrl is non-empty,
   * and no listener is told of them.
   */
  private void loadIntoView(String cacheKey, String originalUrl, String loadUrl,
      final ImageView imageView, ImageLoaderOptions options,
      @Nullable final ImageLoadListener listener, final boolean useHttps) {
    try {
      final CustomImageSizeModel model = new CustomImageSizeModel(loadUrl, cacheKey);
      getRequestBuilder(Glide.with(imageView.getContext()), options)
          .load(model)
          .apply(buildRequestOptions(options))
          .addListener(new ObjectRequestListener(this, model, originalUrl, imageView, options, listener,
              useHttps, cacheKey))
          .into(imageView);
    } catch (Exception excp) {
      if (!StringUtils.isEmpty(originalUrl)) {
        ImageLog.logException(excp);
      }
    }
  }

  /**
   * Loads into a CustomTarget of the given size, using AppContext's context instead of a view's.
   * BitmapRequestListener handles failures, including the https retry, and the target's
   * onResourceReady reports success to the caller. options must be non-null because
   * buildRequestOptions dereferences it.
   */
  private void loadBitmap(final String cacheKey, final String url, ImageLoaderOptions options,
      @Nullable
          ImageLoadListener listener, int width, int height, boolean useHttps) {
    final ImageLoadListener finalListener = listener;
    Glide.with(AppContext.getContext())
        .asBitmap()
        .apply(buildRequestOptions(options))
        .load(url)
        .addListener(new BitmapRequestListener(this, url, useHttps, cacheKey, options, listener, width,
            height))
        .into((new com.bumptech.glide.request.target.CustomTarget<Bitmap>(width, height) {
          @Override
          public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            if (finalListener != null) {
              try {
                finalListener.onLoadSuccess(url, null, resource);
              } catch (Exception excp) {
                excp.printStackTrace();
              }
            }
          }

          // The target keeps no reference to the bitmap, so it has nothing to release when Glide
          // clears it.
          @Override
          public void onLoadCleared(@Nullable Drawable placeholder) {

          }
        }));
  }
}
