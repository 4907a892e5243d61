/*
 * Stand-in for SVGAPlayer-Android's parser (com.opensource.svgaplayer.SVGAParser; JitPack only, not
 * served). It reads an SVGA file from the assets, a stream or a URL on a worker thread and hands the
 * result to the main thread. Two layouts are read, as the format defines them: a 2.x file is a
 * deflated MovieEntity protobuf; a 1.x file is a zip holding movie.binary (the same protobuf) or
 * movie.spec (JSON). Only the movie parameters (view box, fps, frames) are taken.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;
import com.opensource.svgaplayer.utils.SVGARect;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        WORKER.execute(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                deliver(parse(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        WORKER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try (InputStream in = connection.getInputStream()) {
                    deliver(parse(readAll(in)), callback);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    public void decodeFromInputStream(final InputStream inputStream, final String cacheKey,
                                      final ParseCompletion callback, final boolean closeInputStream) {
        WORKER.execute(() -> {
            SVGAVideoEntity entity = null;
            try {
                entity = parse(readAll(inputStream));
            } catch (Exception e) {
                entity = null;
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                        // nothing more to do with a stream that will not close
                    }
                }
            }
            deliver(entity, callback);
        });
    }

    private static void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    private static SVGAVideoEntity parse(byte[] bytes) throws Exception {
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(bytes))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.getName().equals("movie.binary")) {
                        return parseMovie(readAll(zip));
                    }
                    if (entry.getName().equals("movie.spec")) {
                        return parseSpec(new String(readAll(zip), StandardCharsets.UTF_8));
                    }
                }
            }
            throw new IOException("no movie in SVGA 1.x archive");
        }
        return parseMovie(inflate(bytes));
    }

    private static SVGAVideoEntity parseSpec(String spec) throws Exception {
        JSONObject movie = new JSONObject(spec).getJSONObject("movie");
        JSONObject viewBox = movie.getJSONObject("viewBox");
        return new SVGAVideoEntity(new SVGARect(viewBox.getDouble("width"), viewBox.getDouble("height")),
                movie.getInt("fps"), movie.getInt("frames"));
    }

    /** MovieEntity: field 2 is MovieParams (1 viewBoxWidth, 2 viewBoxHeight, 3 fps, 4 frames). */
    private static SVGAVideoEntity parseMovie(byte[] movieEntity) throws IOException {
        CodedInputStream movie = CodedInputStream.newInstance(movieEntity);
        float width = 0;
        float height = 0;
        int fps = 20;
        int frames = 0;
        boolean found = false;
        int tag;
        while ((tag = movie.readTag()) != 0) {
            if (WireFormat.getTagFieldNumber(tag) != 2) {
                movie.skipField(tag);
                continue;
            }
            found = true;
            CodedInputStream params = CodedInputStream.newInstance(movie.readBytes().toByteArray());
            int paramTag;
            while ((paramTag = params.readTag()) != 0) {
                switch (WireFormat.getTagFieldNumber(paramTag)) {
                    case 1:
                        width = params.readFloat();
                        break;
                    case 2:
                        height = params.readFloat();
                        break;
                    case 3:
                        fps = params.readInt32();
                        break;
                    case 4:
                        frames = params.readInt32();
                        break;
                    default:
                        params.skipField(paramTag);
                }
            }
        }
        if (!found) {
            throw new IOException("SVGA movie without params");
        }
        return new SVGAVideoEntity(new SVGARect(width, height), fps, frames);
    }

    private static byte[] inflate(byte[] deflated) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(deflated);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated SVGA data");
                }
                out.write(buffer, 0, count);
            }
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
