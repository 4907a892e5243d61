/*
 * Glide model pairing an image URL with the listener that should get download progress;
 * UrlStreamLoader reads both when building a load.
 */
package app.image.loader2;

public class UrlRequest {
    public String url;
    public ProgressListener listener;

    public UrlRequest(String url, ProgressListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public ProgressListener getListener() {
        return listener;
    }

    public String getUrl() {
        return url;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
