/*
 * Decodes Base64 image text, writes the bytes to a new .jpg file in a cache directory, and returns
 * the file's path. The directory is resolved once and kept in the static cacheDir, which
 * newImageFilePath builds on.
 */
package app.imagecache;

import android.text.TextUtils;
import android.util.Base64;

import sdk.platform.AppContext;
import sdk.platform.base.util.common.Clock;
import sdk.platform.base.util.common.AppPaths;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {

    public static String cacheDir;

    public static String getCacheDir2() {

        // cacheDir is recomputed only while it is empty or null. AppPaths.cachePath replaces the
        // app cache path when Clock.isEnabled() is true.
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = AppContext.getContext().getCacheDir().getAbsolutePath() + "/";

            if (Clock.isEnabled()) {
                cacheDir = AppPaths.cachePath;
            }
        }

        return cacheDir;
    }


    public static String newImageFilePath() {
        return getCacheDir2() + System.currentTimeMillis() + ".jpg";
    }

    public static String saveBase64Image(String base64Img) {

        byte[] imageContent = Base64.decode(base64Img, 0);
        String imagePath = ImageCache.newImageFilePath();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Null is returned only when the file can't be opened; a failed write still returns
            // the path.
            return null;
        }

        try {
            fos.write(imageContent);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imagePath;
    }
}
