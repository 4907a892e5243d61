/*
 * Builds a unique path for a JPEG share image without writing the file. It tries three locations
 * in order. First, if external storage is mounted and writable, a folder named from two string
 * resources. Next, the app's external files "Images/tmp" folder. Last, the app cache directory.
 * File names are the current time in milliseconds, so two calls in the same millisecond return the
 * same path.
 */
package share.util;

import android.content.Context;
import android.os.Environment;

import com.zentezo.component.share.lzsharebase.R;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public final class ImageCachePaths {
    public static final ImageCachePaths instance = new ImageCachePaths();

    /**
     * 返回设备外部存储是否可用
     */
    private final boolean isExternalStorageReady() {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState())) {
                return false;
            }
            String sdcardPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
            File base = new File(
                    sdcardPath);
            // Being mounted is not enough: the storage root must also exist and be writable, or
            // the fallbacks are used.
            return (base.exists() && base.canWrite());
        } catch (Exception e) {
            ShareLog.warn(e);
            return false;
        }
    }

    /**
     * 分享图片的缓存文件路径
     */
    @Nullable
    public final String getImageCachePath(@Nullable Context context) {
        try {
            if (isExternalStorageReady()) {
                // With a null context String.format writes "null" for each part, giving
                // "/null/null".
                String appPath = String.format("/%s/%s",
                        context != null ? context.getString(R.string.root_path) : null,
                        context != null ? context.getString(R.string.app_path) : null);
                String sdcardPath = Environment
                                .getExternalStorageDirectory().getAbsolutePath();
                String imgCachePath = sdcardPath + appPath + "/Caches/";
                File file = new File(imgCachePath);
                if (!file.exists()) {
                    file.mkdirs();
                }

                String photoPath = imgCachePath + System.currentTimeMillis() + ".jpg";
                ShareLog.debug("imgCachePath file:" + photoPath);
                return photoPath;
            }
        } catch (Exception e) {
            ShareLog.warn(e);
        }
        // Reached when external storage is not ready or when building the first path threw.
        File tempPicdir = context != null ? context.getExternalFilesDir("Images") : null;
        if (tempPicdir != null) {
            File tempFile = new File(tempPicdir, "tmp");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            String filePathSdcard = System.currentTimeMillis() + ".jpg";
            return new File(tempFile, filePathSdcard).getAbsolutePath();
        }
        String cachePath = null;
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                File cacheDir = applicationContext.getCacheDir();
                if (cacheDir != null) {
                    cachePath = cacheDir.getAbsolutePath();
                }
            }
        }
        // With no context cachePath stays null, so the result begins "null/".
        String photoPath = cachePath + "/" + System.currentTimeMillis() + ".jpg";
        ShareLog.trace("imgCachePath warning will can not read file:" + photoPath);
        return photoPath;
    }

}
