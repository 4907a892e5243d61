/*
 * A RegionSource backed by a file path. Each createDecoder call opens a new region decoder from
 * the path, and getImageInfo reads the size with a decode that requests bounds only.
 */
package app.image.zoom.decoder;

import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;

import java.io.File;
import java.io.IOException;

/**
 * 大图文件加载
 * @see BitmapRegionDecoder
 */
@Keep2
public class FileRegionSource implements RegionSource {
    public String path;

    public FileRegionSource(File file) {
        this.path = file.getAbsolutePath();
    }

    public FileRegionSource(String file) {
        this.path = file;
    }

    @Override
    public BitmapRegionDecoder createDecoder() throws IOException {
        return BitmapRegionDecoder.newInstance(path, false);
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public int[] getImageInfo() {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks only for bounds; the returned array holds the width at index 0 and the height at
        // index 1.
        options.inJustDecodeBounds = true;
        BitmapDecoder.decodeFile(path, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

}
