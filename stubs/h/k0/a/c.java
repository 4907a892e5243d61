/*
 * Stand-in for the entry of the Tiny image-compression library (not served; the app names it
 * h.k0.a.c): d() gives the compressor, which takes a file path, several paths or a bitmap, scales
 * each image so its longer side stays within the options' width and height (else within
 * g.h_2.c), and writes it as a JPEG file of the options' quality into the temporary folder,
 * telling the callback on the main thread.
 */
package h.k0.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class c {
    private static final c INSTANCE = new c();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Options of one compression: bitmap config, target width and height, JPEG quality, keep as is. */
    public static class c_2 {
        public Bitmap.Config a = Bitmap.Config.ARGB_8888;
        public int b;
        public int c;
        public int d = 76;
        public boolean e;
    }

    public static c d() {
        return INSTANCE;
    }

    /** Several files, compressed one by one. */
    public Source r(String[] paths) {
        return new Source(paths, null);
    }

    /** One file. */
    public Source l(String path) {
        return new Source(new String[]{path}, null);
    }

    /** A bitmap in memory. */
    public Source h(Bitmap bitmap) {
        return new Source(null, bitmap);
    }

    public static final class Source {
        final String[] paths;
        final Bitmap bitmap;
        c_2 options = new c_2();

        Source(String[] paths, Bitmap bitmap) {
            this.paths = paths;
            this.bitmap = bitmap;
        }

        /** As files, for several sources. */
        public Source d() {
            return this;
        }

        /** As a file, for one source. */
        public Source b() {
            return this;
        }

        public Source r(c_2 options) {
            this.options = options;
            return this;
        }

        public void o(final h.k0.a.e.f_2 callback) {
            WORKER.execute(() -> {
                String[] out = new String[paths.length];
                boolean ok = true;
                for (int i = 0; i < paths.length && ok; i++) {
                    out[i] = compress(BitmapFactory.decodeFile(paths[i]));
                    ok = out[i] != null;
                }
                final boolean success = ok;
                MAIN.post(() -> callback.c(success, out));
            });
        }

        public void o(final h.k0.a.e.g_2 callback) {
            WORKER.execute(() -> {
                final String out = compress(bitmap != null ? bitmap : BitmapFactory.decodeFile(paths[0]));
                MAIN.post(() -> callback.b(out != null, out));
            });
        }

        private String compress(Bitmap source) {
            if (source == null) {
                return null;
            }
            Bitmap scaled = source;
            int maxWidth = options.b > 0 ? options.b : h.k0.a.g.h_2.c;
            int maxHeight = options.c > 0 ? options.c : h.k0.a.g.h_2.c;
            if (!options.e && maxWidth > 0 && maxHeight > 0
                    && (source.getWidth() > maxWidth || source.getHeight() > maxHeight)) {
                float scale = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
                scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                        Math.max(1, Math.round(source.getHeight() * scale)), true);
            }
            try {
                File file = File.createTempFile("tiny", ".jpg");
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, options.d, stream);
                }
                return file.getPath();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
