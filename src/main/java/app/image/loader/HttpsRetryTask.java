/*
 * Runnable that ObjectRequestListener posts; it reloads the same ImageView through
 * retryLoadIntoView, keeping the original URL for callbacks but loading httpsUrl.
 */
package app.image.loader;

public class HttpsRetryTask implements Runnable {
  public final ObjectRequestListener listener;
  public final String httpsUrl;

  public HttpsRetryTask(ObjectRequestListener listener, String httpsUrl) {
    this.listener = listener;
    this.httpsUrl = httpsUrl;
  }

  @Override
  public void run() {
    ImageLoader2.retryLoadIntoView(listener.imageLoader, listener.cacheKey, listener.url,
        httpsUrl,
        listener.view,
        listener.options, listener.listener, true);
  }
}
