/*
 * Stand-in for the Tiny library's orientation helper (not served): a(path) is the rotation, in
 * degrees, that the image file's EXIF orientation asks for.
 */
package h.k0.a.g;

import androidx.exifinterface.media.ExifInterface;

public final class l_2 {
    public static int a(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (Exception e) {
            return 0;
        }
    }
}
