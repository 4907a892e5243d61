/*
 * Shrinks picked images that exceed configured limits, using the Tiny library. Each entry point
 * first selects the items over the limit and reports success right away when none are. Otherwise
 * it compresses them in one Tiny call and writes the output paths back into the media objects.
 * Then scaleMedia updates their recorded size and dimensions. Preview compression replaces
 * originPath, while upload and single-image compression write thumbPath, leaving originPath on the
 * source. A null or empty input, or an exception while setting up, ends in onFailure.
 */
package app.imagepicker.media;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;

import app.imagepicker2.PickerCallbacks;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;
import com.zxy.tiny.callback.FileCallback;

import h.k0.a.g.p_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressor {

    public interface CompressCallback {
        void onSuccess(List<BaseMedia> localMedias);

        void onFailure();
    }

    public interface SingleCompressCallback {
        void onSuccess2(BaseMedia localMedias);

        void onFailure();
    }

    /**
     * Directory removed as a whole by clearCache.
     */
    public static String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/183/AcmeApp/imagepicker/";

    public static void resizeMedia(BaseMedia media, int maxImageSize) {
        scaleMedia(media, maxImageSize);
    }

    public static void clearCache() {
        File file = new File(storageDir);
        deleteRecursively(file);
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete does not remove a
     * directory that still has entries.
     */
    public static void deleteRecursively(File f) {
        if (!f.exists()){
            return;
        }
        if (f.isFile()) {
            f.delete();
            return;
        }
        File[] files = f.listFiles();
        // listFiles gives null when the directory cannot be listed, and then the directory is left
        // as it is.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File child = files[i];
            deleteRecursively(child);
        }
        f.delete();
    }


    public static void compressForPreview(final List<BaseMedia> localMedias, final CompressCallback callback) {
        if (localMedias == null || localMedias.isEmpty()) {
            callback.onFailure();
            return;
        }
        try {
            final int maxWidth = PickerCallbacks.getConfig().getMaxImageSize();
            h.k0.a.g.h_2.c = maxWidth;
            FunctionConfig config = PickerCallbacks.getConfig();
            final List<BaseMedia> images = new ArrayList<>();
            // check size
            for (BaseMedia media : localMedias) {

                // An item is compressed when either dimension exceeds the max image size or its
                // byte size exceeds the max file size; the format is refreshed for every item
                // either way.
                if (media.width > config.getMaxImageSize() || media.height > config.getMaxImageSize() || media.size > config.getMaxFileSize()) {
                    images.add(media);
                }
                media.format = CameraFileUtil.getImageFormat(media.originPath);

            }
             // When nothing exceeds the limits, the list is handed back unchanged with no
             // compression.
             if (images.size() <= 0) {
                // no need to compress
                callback.onSuccess(localMedias);
                return;
            }

            final String[] paths = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                paths[i] = images.get(i).getEffectivePath();
            }

            Tiny.FileCompressOptions option = new Tiny.FileCompressOptions();
            option.quality = 100;
            option.config = Bitmap.Config.RGB_565;
            Tiny.getInstance().source(paths).batchAsFile().withOptions(option).batchCompress(new FileBatchCallback() {
                @Override
                public void callback(boolean b, String[] result) {
                    if (b) {
                        // Tiny results match the paths array by index, so result[i] is the output
                        // for images.get(i). The callback receives the full original list,
                        // including items that were not compressed.
                        for (int i = 0; i < images.size(); i++) {
                            if (images.size() > i) {
                                BaseMedia m = images.get(i);
                                // The compressed file replaces the item's original path, so later
                                // code sees only the compressed copy.
                                m.originPath = result[i];
                                resizeMedia(m, maxWidth);
                            }
                        }
                        callback.onSuccess(localMedias);
                    } else {
                        callback.onFailure();
                    }
                }
            });


        } catch (Exception ex) {
            callback.onFailure();
            Log.e("[AcmeImagePicker]", ex.toString());
        }
    }

    public static void compressForUpload(final List<BaseMedia> localMedias, final CompressCallback callback) {
        if (localMedias == null || localMedias.isEmpty()) {
            callback.onFailure();
            return;
        }
        try {
            final int maxImageSize = PickerCallbacks.getConfig().getMaxWidth();
            h.k0.a.g.h_2.c = maxImageSize;
            FunctionConfig config = PickerCallbacks.getConfig();
            final List<BaseMedia> images = new ArrayList<>();
            // check size
            for (BaseMedia media : localMedias) {
                // Only dimensions over the max width count here; file size is not checked, unlike
                // the preview path.
                if (media.width > config.getMaxWidth() || media.height > config.getMaxWidth()) {
                    images.add(media);
                }
                media.format = CameraFileUtil.getImageFormat(media.originPath);
                // Every item starts with its thumbPath on the source file, so items left
                // uncompressed still have a thumbPath set.
                media.thumbPath = media.originPath;
            }
            if (images.size() <= 0) {
                // no need to compress
                callback.onSuccess(localMedias);
                return;
            }

            final String[] paths = new String[images.size()];
            for (int i = 0; i < images.size(); i++) {
                paths[i] = images.get(i).getEffectivePath();
            }
            Tiny.FileCompressOptions option = new Tiny.FileCompressOptions();
            option.config = Bitmap.Config.RGB_565;

            Tiny.getInstance().source(paths).batchAsFile().withOptions(option).batchCompress(new FileBatchCallback() {
                @Override
                public void callback(boolean b, String[] result) {
                    if (b) {
                        for (int i = 0; i < images.size(); i++) {
                            if (images.size() > i) {
                                BaseMedia m = images.get(i);
                                // Only thumbPath takes the compressed output, so originPath keeps
                                // pointing at the source file.
                                m.thumbPath = result[i];
                                resizeMedia(m, maxImageSize);
                            }
                        }
                        callback.onSuccess(localMedias);
                    } else {
                        callback.onFailure();
                    }
                }
            });
        } catch (Exception ex) {
            callback.onFailure();
            Log.e("[AcmeImagePicker]", ex.toString());
        }
    }

    //压缩已经存在于存储中的单张图片
    public static void compressSingle(final BaseMedia media, final SingleCompressCallback callback) {
        if (media == null || TextUtils.isEmpty(media.originPath)) {
            callback.onFailure();
            return;
        }
        try {
            final File file = new File(media.originPath);
            if (!file.exists()) {
                callback.onFailure();
                return;
            }

            // Works out the target size along the longer edge, e.g. 4000x3000 with max 1080 gives
            // ratio 1.333 and 1080x810; 3000x4000 gives 810x1080.
            int srcWidth = media.width;
            int srcHeight = media.height;
            final int maxWidth = PickerCallbacks.getConfig().getMaxWidth();
            int dstWidth = 0;
            int dstHeight = 0;

            float ratio = (float) srcWidth / (float) srcHeight;

            if (srcWidth > srcHeight && srcWidth > maxWidth) {
                dstWidth = maxWidth;
                dstHeight = (int) (dstWidth / ratio);
            } else if (srcWidth <= srcHeight && srcHeight > maxWidth) {
                dstHeight = maxWidth;
                dstWidth = (int) (dstHeight * ratio);
            } else {
                // Within the limit, no copy is made and the media is returned with only its format
                // refreshed.
                media.format = CameraFileUtil.getImageFormat(media.originPath);
                callback.onSuccess2(media);
                return;
            }

            Tiny.FileCompressOptions option = new Tiny.FileCompressOptions();
            option.width = dstWidth;
            option.height = dstHeight;
            option.quality = 100;
            Tiny.getInstance().source(media.originPath).asFile().withOptions(option).compress(new FileCallback() {
                @Override
                public void callback(boolean b, String result) {
                    if (b) {
                        // The compressed file goes into thumbPath, and the format is read from it,
                        // not from the source.
                        media.thumbPath = result;
                        media.format = CameraFileUtil.getImageFormat(result);
                        // 重置media宽高
                        resizeMedia(media, maxWidth);
                        callback.onSuccess2(media);
                    } else {
                        callback.onFailure();
                    }
                }
            });
        } catch (Exception ex) {
            callback.onFailure();
            Log.e("[AcmeImagePicker]", ex.toString());
        }
    }

    // 按长边缩放到不超过maxWidth，并刷新文件大小
    public static void scaleMedia(BaseMedia media, int maxWidth) {

        // The size comes from p_2.h on the effective path, so it reflects whichever file is now in
        // use.
        media.size = p_2.h(media.getEffectivePath());
        int srcWidth = media.width;
        int srcHeight = media.height;

        float ratio = (float) srcWidth / (float) srcHeight;

        // Uses the same rule as compressSingle, e.g. 3000x4000 with max 1080 becomes 810x1080;
        // when neither edge exceeds the max, the dimensions stay as they are.
        if (srcWidth > srcHeight && srcWidth > maxWidth) {
            media.width = maxWidth;
            media.height = (int) (media.width / ratio);
        } else if (srcWidth <= srcHeight && srcHeight > maxWidth) {
            media.height = maxWidth;
            media.width = (int) (media.height * ratio);
        }
    }


}
