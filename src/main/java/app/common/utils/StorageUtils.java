package app.common.utils;

import android.os.Environment;

/**
 * Whether the shared external storage can be written.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
