/*
 * Holds the closeWebView bridge method name that CloseWebViewHandler reports.
 */
package app.jsbridge.handlers;

public final class CloseWebViewName {
    public static final String NAME = "closeWebView";
}
