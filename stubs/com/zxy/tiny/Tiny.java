/*
 * Stand-in for the entry of the Tiny image-compression library (com.zxy.tiny.Tiny; not served):
 * getInstance() gives the compressor, which takes a file path, several paths or a bitmap, scales
 * each image so its longer side stays within the options' width and height (else within
 * h.k0.a.g.h_2.c), and writes it as a JPEG file of the options' quality into the temporary folder,
 * telling the callback on the main thread.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileBatchCallback;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Options of one compression: bitmap config, target width and height, JPEG quality, keep as is. */
    public static class FileCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        public int width;
        public int height;
        public int quality = 76;
        public boolean isKeepSampling;
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /** Several files, compressed one by one. */
    public Source source(String[] paths) {
        return new Source(paths, null);
    }

    /** One file. */
    public Source source(String path) {
        return new Source(new String[]{path}, null);
    }

    /** A bitmap in memory. */
    public Source source(Bitmap bitmap) {
        return new Source(null, bitmap);
    }

    public static final class Source {
        final String[] paths;
        final Bitmap bitmap;
        FileCompressOptions options = new FileCompressOptions();

        Source(String[] paths, Bitmap bitmap) {
            this.paths = paths;
            this.bitmap = bitmap;
        }

        /** As files, for several sources. */
        public Source batchAsFile() {
            return this;
        }

        /** As a file, for one source. */
        public Source asFile() {
            return this;
        }

        public Source withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void batchCompress(final FileBatchCallback callback) {
            WORKER.execute(() -> {
                String[] out = new String[paths.length];
                boolean ok = true;
                for (int i = 0; i < paths.length && ok; i++) {
                    out[i] = compress(BitmapFactory.decodeFile(paths[i]));
                    ok = out[i] != null;
                }
                final boolean success = ok;
                MAIN.post(() -> callback.callback(success, out));
            });
        }

        public void compress(final FileCallback callback) {
            WORKER.execute(() -> {
                final String out = compress(bitmap != null ? bitmap : BitmapFactory.decodeFile(paths[0]));
                MAIN.post(() -> callback.callback(out != null, out));
            });
        }

        private String compress(Bitmap source) {
            if (source == null) {
                return null;
            }
            Bitmap scaled = source;
            int maxWidth = options.width > 0 ? options.width : h.k0.a.g.h_2.c;
            int maxHeight = options.height > 0 ? options.height : h.k0.a.g.h_2.c;
            if (!options.isKeepSampling && maxWidth > 0 && maxHeight > 0
                    && (source.getWidth() > maxWidth || source.getHeight() > maxHeight)) {
                float scale = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
                scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                        Math.max(1, Math.round(source.getHeight() * scale)), true);
            }
            try {
                File file = File.createTempFile("tiny", ".jpg");
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, options.quality, stream);
                }
                return file.getPath();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
