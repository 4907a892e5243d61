package imagekit.util;

import androidx.exifinterface.media.ExifInterface;

/** Reads an image file's EXIF data. */
public final class ExifHelper {
    /** The file's rotation in degrees (0, 90, 180 or 270), 0 when unknown. */
    public static int getOrientation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        }
    }
}
