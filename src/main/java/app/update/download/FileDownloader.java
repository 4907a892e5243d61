/*
 * Downloads an update file over HTTP into a local file, resuming from the bytes already on disk
 * with a Range header and checking the server's total size against the size kept in
 * UpdatePreferences. A static map keyed by URL holds the callbacks of each download in progress. A
 * second call for a URL that already has callbacks only adds its own and returns false without
 * sending a request. During the transfer only the starting caller's callback gets progress, while
 * the final 1.0 progress and any error go to every callback registered for the URL.
 */
package app.update.download;

import com.dorvinia.lizhifm.lzlogan.Logz;

import util.log.Logger2;
import app.common.module.base.util.net.HttpClient;

import update.support.UpdatePreferences;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDownloader {
  /**
   * The loop condition increments retry before the body runs, so the single attempt sees retry ==
   * 1 and the catch and finally blocks treat it as the last try.
   */
  public static final int MAX_RETRIES = 1;
  public static final int BUFFER_SIZE = 4 * 1024;

  /**
   * Returns the live map itself, as a raw type, so changes made through it affect downloads in
   * progress.
   */
  public static HashMap getPendingCallbacks() {
    return pendingCallbacks;
  }

  /**
   * A URL is a key here while a download or registered callbacks exist for it; a non-empty list
   * makes later downloadFile calls for that URL wait instead of starting.
   */
  public static HashMap<String, List<DownloadCallback>> pendingCallbacks = new HashMap<>();

  /**
   * Removing the list does not stop a running transfer, but the final progress and error loops
   * then find no callbacks to notify.
   */
  public static void cancel(String url) {
    final boolean isPending = isPending(url);
    if (isPending) {
      pendingCallbacks.remove(url);
    }
  }

  /**
   * Returns true when the file is already complete or the request finished without throwing;
   * returns false when it only joined a pending download or the attempt failed.
   */
  public static boolean downloadFile(String url, final File file, final DownloadCallback callback) {
    if (file == null) {
      return false;
    }
    if (!file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }
    Logz.debug("UpdateVersionUtil FileDownloader.downloadFile  file : " + file.getAbsolutePath());
    long totalSize = UpdatePreferences.getApkSize();
    // A file whose length equals the stored size counts as complete and is not fetched again.
    if (file.exists() && file.length() == totalSize) {
      return true;
    }

    // Another download of the same url is running: only register the callback
    boolean isPending = false;
    List<DownloadCallback> callbacks = pendingCallbacks.get(url);
    // An existing but empty list does not mark the URL pending; it is reused.
    if (callbacks != null && callbacks.size() > 0) {
      isPending = true;
    }
    if (callbacks == null) {
      callbacks = new ArrayList<>();
      pendingCallbacks.put(url, callbacks);
    }
    callbacks.add(callback);

    for (int retry = 0; retry++ < MAX_RETRIES && !isPending; ) {
      try {
        Logger2.debug("UpdateVersionUtil FileDownloader.downloadFile url = %s, file = %s, retry = %s", url, file, retry);

        Map<String, String> header = new HashMap<>();
        long offset = 0;

        Logz.debug("UpdateVersionUtil FileDownloader.downloadFile file exist : " + file.exists() + " file.length : " + file.length() + " MMKVUtil.getApkSize() : " + UpdatePreferences.getApkSize());
        // Resumes after the bytes on disk: a 307200-byte partial file produces "Range:
        // bytes=307200-".
        if (file.exists()) {
          offset = file.length();

        }

        Logger2.debug("UpdateVersionUtil FileDownloader.downloadFile Range = %s - %s", offset, "##");
        header.put("Range", "bytes=" + offset + "-");
        // Asks for no compression so that Content-Length counts the same bytes that are written to
        // disk.
        header.put("Accept-Encoding", "identity");

        final long fileTotalSize = UpdatePreferences.getApkSize();

        if (callback != null) {
          // With offset 300 and a stored size of 1000, the first progress is 0.3; with no stored
          // size it is 0.
          callback.onProgress(fileTotalSize > 0 ? offset * 1.0f / fileTotalSize : 0);
        }
        final long finalOffset = offset;
        HttpClient.requestTag(url, HttpClient.createRequestTag("download"), header, new HttpClient.HttpCallback() {
          @Override
          public void onHttpResponse(HttpURLConnection connection) throws Exception {

            int statuseCode = connection.getResponseCode();
            Logger2.log("UpdateVersionUtil FileDownloader.downloadFile statuseCode = %s", statuseCode);
            if (statuseCode != 200 && statuseCode != 206) {
              throw new Exception("this url[" + url + "] returned status " + statuseCode + ".");
            }
            if (statuseCode == 200 || statuseCode == 206) {

              final String contentRange = connection.getHeaderField("Content-Range");
              Logger2.log("UpdateVersionUtil FileDownloader.downloadFile Content-Range = %s", contentRange);

              long totalSize = 0;
              // For "Content-Range: bytes 300-999/1000" the total is 1000; without that header the
              // body length is taken as the whole size.
              if (contentRange != null) {
                int index = contentRange.lastIndexOf('/');
                if (index != -1)
                  totalSize = Long.parseLong(contentRange.substring(index + 1));
              } else {
                totalSize = connection.getContentLength();
              }

              Logger2.log("UpdateVersionUtil FileDownloader.downloadFile totalSize = %s, contentLen = %s, fileTotalSize = %s", totalSize, connection.getContentLength(), fileTotalSize);
              // With offset 300 and Content-Length 700, the total of 1000 passes. If the server
              // ignores Range and sends all 1000 bytes, 300 + 1000 ≠ 1000, so the partial file is
              // deleted and the new size stored, and the next download starts from zero.
              if (totalSize != finalOffset + connection.getContentLength() || (fileTotalSize > 0 && totalSize != fileTotalSize)) {
                UpdatePreferences.setApkSize(totalSize);
                file.delete();
                Logz.debug("UpdateVersionUtil FileDownloader  delete 11 : " + " file : " + file.getAbsolutePath());
                throw new Exception("this url[" + url + "] download file[" + file.getAbsolutePath() + "] is changed.");
              } else {
                if (finalOffset == 0) {
                  // Only a download from zero records the size; a resumed one has just been
                  // checked against it.
                  UpdatePreferences.setApkSize(totalSize);
                }
              }
              if (connection != null && connection.getContentLength() > 0) {
                RandomAccessFile fileOutputStream = null;
                InputStream in = null;
                try {
                  // Write response to file
                  in = connection.getInputStream();
                  fileOutputStream = new RandomAccessFile(file, "rw");
                  // Writing starts at the resume offset, after the bytes already on disk.
                  fileOutputStream.seek(finalOffset);//seek file pointer to end
                  byte[] buffer = new byte[BUFFER_SIZE];
                  int n;
                  float lastProgress;
                  long lastTime = System.currentTimeMillis();
                  long writeSize = finalOffset;
                  lastProgress = writeSize * 1.0f / totalSize;
                  while ((n = in.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, n);
                    writeSize += n;
                    // Progress is reported at most about once a second unless it jumped by more
                    // than 0.3. For example, going from 0.1 to 0.45 within the same second
                    // triggers a report.
                    if (System.currentTimeMillis() - lastTime > 1000 || (writeSize * 1.0f / totalSize - lastProgress > 0.3)) {
                      lastTime = System.currentTimeMillis();
                      Logger2.debug("UpdateVersionUtil FileDownloader.downloadFile before oldProgress = %s",lastProgress );
                      lastProgress = writeSize * 1.0f / totalSize;
                      Logger2.debug("UpdateVersionUtil FileDownloader.downloadFile after oldProgress = %s",lastProgress );
                      if (callback != null) {
                        callback.onProgress(lastProgress);
                      }
                    }
                  }

                  // Every registered callback, including those of waiting callers, gets the final
                  // 1.0.
                  List<DownloadCallback> callbacks = pendingCallbacks.get(url);
                  if (callbacks != null && callbacks.size() > 0) {
                    for (DownloadCallback m : callbacks) {
                      if (m != null) {
                        m.onProgress(1);
                      }
                    }
                  }
                } catch (Exception e) {
                  Logz.debug("UpdateVersionUtil FileDownloader.downloadFile file delete 00000 : " + file.exists() + " file.length : " + file.length() + " exception : " + e);
                  throw e;
                } finally {
                  if (in != null) {
                    in.close();
                  }
                  if (fileOutputStream != null) {
                    fileOutputStream.close();
                  }
                }
              } else {
                // A Content-Length of zero, or -1 when the length is unknown, is rejected as an
                // empty body.
                throw new Exception("this url[" + url + "] returned an empty body.");
              }
            }
          }
        });

        // Success removes the URL so that a later call can start a new download.
        pendingCallbacks.remove(url);
        return true;
      } catch (Exception e) {
        Logz.debug("UpdateVersionUtil FileDownloader.downloadFile exception : " + e);
        // Errors go to every callback registered for the URL, not only this caller's.
        if (retry >= MAX_RETRIES) {
          List<DownloadCallback> callbacksA = pendingCallbacks.get(url);
          if (callbacksA != null && callbacksA.size() > 0) {
            for (DownloadCallback m : callbacksA) {
              if (m != null) {
                m.onError(e);
              }
            }
          }
        }
      } finally {
        // After the attempt the URL's list is cleared and removed, so a later call after a failure
        // starts fresh.
        if (retry >= MAX_RETRIES) {
          List<DownloadCallback> callbacksFinal = pendingCallbacks.get(url);
          if (callbacksFinal != null && callbacksFinal.size() > 0) {
            callbacksFinal.clear();
          }
          pendingCallbacks.remove(url);
        }
      }
    }

    // A caller that only joined a pending download leaves the entry alone, because the running
    // download still owns it.
    if (!isPending) {
      pendingCallbacks.remove(url);
    }
    return false;
  }

  public interface DownloadCallback {
    void onProgress(float progress);

    void onError(Exception e);
  }

  /**
   * True whenever the key exists, even if its list is empty.
   */
  public static boolean isPending(String url) {
    return pendingCallbacks.containsKey(url);
  }

  public static boolean isDownloaded(File file) {
    long totalSize = UpdatePreferences.getApkSize();
    // Uses the same completeness test that downloadFile applies before downloading.
    return file.exists() && (file.length() == totalSize);
  }

  /**
   * Since a non-empty list marks the URL pending, a callback added here before any download makes
   * the next downloadFile call register and return false without sending a request.
   */
  public static void addCallback(String url, DownloadCallback callback) {
    List<DownloadCallback> callbacks = pendingCallbacks.get(url);
    if (callbacks == null) {
      callbacks = new ArrayList<>();
      pendingCallbacks.put(url, callbacks);
    }
    callbacks.add(callback);
  }
}
