/*
 * Receives the running byte count and expected total during a download.
 */
package app.image.loader2;

public interface ProgressListener {
    void onProgress(int bytesRead, long contentLength);
}
