/*
 * Defaults for CacheDownloader: speed threshold in KBps, check interval in milliseconds, and a
 * retry count.
 */
package app.webview.cache.download;

public final class DownloadConstants {

    public static final int DEFAULT_RETRY_COUNT = 1;

    public static final double DEFAULT_SPEED_THRESHOLD = 550.0;

    public static final long DEFAULT_CHECK_INTERVAL = 5000;

}
