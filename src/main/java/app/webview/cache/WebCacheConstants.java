/*
 * Log tag shared by the web cache download classes' Logz calls.
 */
package app.webview.cache;

import org.jetbrains.annotations.NotNull;

public final class WebCacheConstants {
    @NotNull
    public static final String TAG = "LZRushWeb";
}
