package app.webview2;

import java.util.Map;

/**
 * A resource request of the web core, the same for the X5 and the system WebView.
 */
public class WebResourceRequestInfo {
    public final String url;
    public final String method;
    public final Map<String, String> requestHeaders;

    public WebResourceRequestInfo(String url, String method, Map<String, String> requestHeaders) {
        this.url = url;
        this.method = method;
        this.requestHeaders = requestHeaders;
    }

    public String getUrl() {
        return url;
    }
}
