package app.webview.bridge;

/**
 * Lets a caller be told, through onReady, that something has become ready.
 */
public interface ReadyCallback {
      void onReady();
}
