package app.sdk.base.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorvinia.lizhifm.download.DownloadException;

import app.util.FileMd5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches files over HTTP on its own threads, checks their MD5, unzips them when asked, and tells
 * the listener on the main thread. A tag that is still downloading is not started twice.
 */
public class DownloadManager {
    /** Error codes other than HTTP statuses. */
    public static final int ERROR_IO = 1;
    public static final int ERROR_MD5 = 2;
    public static final int ERROR_UNZIP = 3;

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> running = ConcurrentHashMap.newKeySet();
    private ExecutorService executor;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The first call sets the threads; later calls keep them. */
    public synchronized void init(Context context, DownloadConfig config) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, Math.min(config.threadCount, config.maxTaskCount)));
        }
    }

    public void download(final DownloadRequest request, final String tag, final DownloadListener listener) {
        if (!running.add(tag)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String path = fetch(request, listener);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted(path);
                        }
                    });
                } catch (final DownloadException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(request.uri, e);
                        }
                    });
                } finally {
                    running.remove(tag);
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private String fetch(final DownloadRequest request, final DownloadListener listener) throws DownloadException {
        final String url = request.uri;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStarted(url);
                listener.onConnecting(url);
            }
        });
        File file = new File(request.folder, request.name);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                throw new DownloadException(code, "HTTP " + code);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnected(url, 0, false);
                }
            });
            final long total = conn.getContentLength();
            request.folder.mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final long current = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(url, total, current, total > 0 ? (int) (current * 100 / total) : 0);
                        }
                    });
                }
            }
        } catch (IOException e) {
            throw new DownloadException(ERROR_IO, String.valueOf(e));
        }
        if (request.md5 != null && !request.md5.isEmpty() && !request.md5.equalsIgnoreCase(FileMd5Util.getMd5(file))) {
            file.delete();
            throw new DownloadException(ERROR_MD5, "md5 mismatch");
        }
        if (!request.unzip) {
            return file.getAbsolutePath();
        }
        File dir = new File(request.unzipPath);
        try {
            unzip(file, dir);
        } catch (IOException e) {
            throw new DownloadException(ERROR_UNZIP, String.valueOf(e));
        }
        return dir.getAbsolutePath();
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!(out.getCanonicalPath() + File.separator).startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        o.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
