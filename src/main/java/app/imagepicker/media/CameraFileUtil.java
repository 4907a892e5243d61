package app.imagepicker.media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dorvinia.lizhifm.plugin.imagepicker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import sdk.platform.AppContext;

/** Files of the image picker: camera output, album and cache copies, image formats and sizes. */
public class CameraFileUtil {

    /** A new, empty jpg file for the camera to write, in the app's pictures folder; null if it cannot be made. */
    public static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The image's format as its mime subtype ("jpeg", "png", "gif" ...), or "" when it is no image. */
    public static String getImageFormat(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mime = options.outMimeType;
        return mime == null ? "" : mime.substring(mime.indexOf('/') + 1);
    }

    /** Like getImageFormat, but the "unknown format" text for a file that is no image. */
    public static String getFileType(String path) {
        String format = getImageFormat(path);
        return format.isEmpty() ? AppContext.getContext().getString(R.string.format_unknown) : format;
    }

    /** A size in bytes for people: "512B", "12.5K", "3.2M". */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#.#");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "K";
        }
        return format.format(size / (1024.0 * 1024.0)) + "M";
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageAvailable() {
        return isStorageAvailable() && Environment.getExternalStorageDirectory().canWrite();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Copies the file to path; the copy, or null when it fails. */
    public static File copyTo(String path, File file) {
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return target;
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves an image into the shared pictures folder (the album), named by time and format. */
    public static File copyToAlbum(File file) {
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return copyTo(new File(album, "IMG_" + System.currentTimeMillis() + "." + extension(file)).getPath(), file);
    }

    /** Copies a downloaded image into the app's pictures folder. */
    public static File copyToPhotoFile(File file) {
        File dir = AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(AppContext.getContext().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return copyTo(new File(dir, file.getName() + "." + extension(file)).getPath(), file);
    }

    /** Keeps a downloaded image in the cache folder under a name made from its url. */
    public static File saveToCache(String url, File file) {
        File dir = new File(AppContext.getContext().getCacheDir(), "imagepicker");
        return copyTo(new File(dir, Integer.toHexString(url.hashCode()) + "." + extension(file)).getPath(), file);
    }

    private static String extension(File file) {
        String format = getImageFormat(file.getPath());
        return format.isEmpty() || format.equals("jpeg") ? "jpg" : format;
    }
}
