/*
 * Source of a region decoder and of the image size as a width, height pair.
 */
package app.image.zoom.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * 区域加载源
 */
public interface RegionSource {
    BitmapRegionDecoder createDecoder() throws IOException;
    int[] getImageInfo();
}
