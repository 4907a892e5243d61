package app.image.zoom.decoder;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;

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
        this.stream = stream;
    }

    @Override
    public BitmapRegionDecoder createDecoder() throws IOException {
        return BitmapRegionDecoder.newInstance(stream, false);
    }

    @Override
    public int[] getImageInfo() {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This reads from the same stream that createDecoder uses. Whichever of the two runs
        // second starts where the first one left off.
        BitmapDecoder.decodeStream(stream, new Rect(), options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

}
