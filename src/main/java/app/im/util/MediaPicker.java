/*
 * Launches the camera or the gallery to get an image for a chat. captureImage creates an empty
 * jpg, named after the current millisecond time, in the app storage directory. It keeps the file's
 * absolute path in the static capturePath and hands the camera a FileProvider uri. The caller's
 * result handler reads the path back through getCapturePath.
 */
package app.im.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.base.AppStorage;
import app.base.util.FileUtils;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 媒体选择器
 *
 */
public final class MediaPicker {
    @Nullable
    public static String capturePath;
    public static final MediaPicker instance = new MediaPicker();

    /**
     * 获取拍照图片路径
     */
    @Nullable
    public final String getCapturePath() {
        return capturePath;
    }

    /**
     * 拍照获取图片
     *
     * @param activity    页面
     * @param requestCode 请求码
     */
    public final void captureImage(@NotNull androidx.fragment.app.FragmentActivity activity, int requestCode) throws IOException {
        AppStorage.prepareDirectory();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = FileUtils.getFile(new StringBuilder(AppStorage.getDirectoryPath()).append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString());
        if (file.exists()) {
            file.delete();
        }
        // createNewFile can throw IOException, which propagates to the caller.
        file.createNewFile();
        if (file != null) {
            capturePath = file.getAbsolutePath();
            // The authority is the package name plus ".im5kit"; it must match a declared
            // FileProvider, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity, new StringBuilder(activity.getApplicationInfo().packageName).append(".im5kit").toString(), file.getAbsoluteFile());
            // Flags 1 and 2 grant the camera read and write access to the uri, and "output" tells
            // it where to save the photo.
            intent.addFlags(1);
            intent.addFlags(2);
            intent.putExtra("output", uri);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 选择图片
     *
     * @param activity    页面
     * @param requestCode 请求码
     */
    public final void pickImage(@NotNull androidx.fragment.app.FragmentActivity activity, int requestCode) {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data uri set above, so the picker is matched by the image type alone.
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 设置拍照图片路径
     *
     * @param path 路径
     */
    public final void setCapturePath(@Nullable String path) {
        capturePath = path;
    }
}
