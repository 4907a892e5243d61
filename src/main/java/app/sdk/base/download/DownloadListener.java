package app.sdk.base.download;

import com.dorvinia.lizhifm.download.DownloadException;

/** Progress of one download, called on the main thread. */
public interface DownloadListener {
    void onStarted(String url);

    void onConnecting(String url);

    void onConnected(String url, long startPosition, boolean isRetry);

    void onProgress(String url, long totalSize, long currentSize, int percent);

    /** path: the unzipped folder when the request unzips, else the downloaded file. */
    void onCompleted(String path);

    void onDownloadPaused(String url);

    void onDownloadCanceled(String url);

    void onFailed(String url, DownloadException e);
}
