/*
 * Runnable posted by ObjectRequestListener for a type 2 failure; it reloads the same view from
 * retryUrl with useHttps false, keeping the original URL.
 */
package app.image.loader;

public class Retry403Task implements Runnable {
  public final ObjectRequestListener listener;
  public final String retryUrl;

  public Retry403Task(ObjectRequestListener listener, String retryUrl) {
    this.listener = listener;
    this.retryUrl = retryUrl;
  }

  @Override
  public void run() {
    ImageLoader2.retryLoadIntoView(listener.imageLoader, listener.cacheKey, listener.url,
        retryUrl,
        listener.view, listener.options,
        listener.listener, false);
  }
}
