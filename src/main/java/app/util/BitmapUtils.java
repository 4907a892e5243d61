/*
 * Picks a decode sample size from dimensions and saves bitmaps as files in the public DCIM
 * directory, registering each one with MediaStore. Both saveBitmap overloads default to JPEG, and
 * the shorter one uses quality 50. Both end in saveBitmapToGallery, which returns the content Uri
 * and the file as a pair, or a pair of nulls when any step fails.
 */
package app.util;

import common.util.StringUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;

import base.utils.Logger;
import common.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    public static BitmapFactory.Options createSampleOptions(int destWidth, int destHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only landscape input is downsampled, by 2, 4, 8 or 16 as the width passes each
        // threshold. When the width is not larger than the height, the sample size stays 1
        // whatever the size.
        if (destWidth > destHeight) {
            if (destWidth > 10485760) {
                options.inSampleSize = 16;
            } else if (destWidth > 5242880) {
                options.inSampleSize = 8;
            } else if (destWidth > 2097152) {
                options.inSampleSize = 4;
            } else {
                options.inSampleSize = 2;
            }
        } else {
            options.inSampleSize = 1;
        }
        return options;
    }


    public static Pair<Uri, File> saveBitmap(ContentResolver resolver, Bitmap bitmap) {
        return saveBitmap(resolver, bitmap, 50);
    }

    public static Pair<Uri, File> saveBitmap(ContentResolver resolver, Bitmap bitmap, int quality) {
        return saveBitmapToGallery(resolver, bitmap, quality, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 保存文件到目录下，并加入媒体数据库
     */
    public static Pair<Uri, File> saveBitmapToGallery(ContentResolver resolver, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        File file = null;
        try {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!dcim.exists()) {
                dcim.mkdirs();
            }
            // createTempFile puts a unique part between the prefix and the suffix, so repeated
            // saves don't overwrite each other. The ".jpg" suffix is the same for every format.
            file = File.createTempFile("picture_", ".jpg", dcim);

            // With a null bitmap the file is still created, left empty and registered with
            // MediaStore.
            if (bitmap != null) {
                out = new FileOutputStream(file);
                bitmap.compress(format, quality, out);
            }

            //加入媒体数据库
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, file.getName());
            values.put(MediaStore.Images.Media.DESCRIPTION, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATA gives MediaStore the absolute path of the written file.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            Uri uri = null;
            try {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                Logger.errorWithMessage(e, "media insert error");
            }
            try {
                if (uri != null && !StringUtils.isBlank(uri.toString())) {
                    // The finally block runs before this value reaches the caller, so the output
                    // stream is already closed when the caller gets the pair.
                    return new Pair<>(uri, file);
                }
            } catch (Exception e) {
                Logger.errorWithMessage(e, "uri parse error");
            }
        } catch (Exception e) {
            Logger.errorWithMessage(e, "uri parse error");
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // Returned when the insert fails or anything throws. The file, if created, is deleted.
        if (file != null) {
            file.delete();
        }
        return new Pair<Uri, File>(null, null);
    }
}
