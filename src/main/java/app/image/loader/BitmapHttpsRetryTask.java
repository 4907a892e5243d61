/*
 * Runnable that BitmapRequestListener posts to the main handler; it repeats a bitmap load through
 * ImageLoader2.retryLoadBitmap with the https URL and useHttps true.
 */
package app.image.loader;

public class BitmapHttpsRetryTask implements Runnable {
  public final BitmapRequestListener listener;
  public final String httpsUrl;

  public BitmapHttpsRetryTask(BitmapRequestListener listener, String httpsUrl) {
    this.listener = listener;
    this.httpsUrl = httpsUrl;
  }

  @Override
  public void run() {
    ImageLoader2.retryLoadBitmap(listener.imageLoader, listener.cacheKey, httpsUrl,
        listener.options,
        listener.listener, listener.width, listener.height, true);
  }
}
