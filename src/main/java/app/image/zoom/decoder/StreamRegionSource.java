package app.image.zoom.decoder;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 大图文件流加载
 * @see BitmapRegionDecoder
 */
@Keep2
public class StreamRegionSource implements RegionSource {
    public InputStream stream;

    public StreamRegionSource(InputStream stream) {
        this.stream = stream.markSupported() ? stream : new BufferedInputStream(stream);
    }

    @Override
    public BitmapRegionDecoder createDecoder() throws IOException {
        stream.mark(Integer.MAX_VALUE);
        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(stream, false);
        stream.reset();
        return decoder;
    }

    @Override
    public int[] getImageInfo() {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This reads from the same stream that createDecoder uses. Each of the two marks the
        // stream first and resets it afterwards, so the other one starts from the same place.
        stream.mark(Integer.MAX_VALUE);
        BitmapDecoder.decodeStream(stream, new Rect(), options);
        try {
            stream.reset();
        } catch (IOException ignored) {
            // the stream cannot be rewound; the size read above is still returned
        }
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

}
