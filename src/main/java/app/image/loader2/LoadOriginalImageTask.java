/*
 * Runnable that blocks on a Glide file future, copies the fetched file to the given path and
 * reports the outcome to the callback. Because get() waits for the download, it belongs off the
 * main thread.
 */
package app.image.loader2;

import android.util.Log;

import app.image.callback.LoadCallback;
import app.imagepicker.media.CameraFileUtil;

import java.io.File;

/**
 * 等待原图加载完成后拷贝到指定路径，并回调结果
 */
public class LoadOriginalImageTask implements Runnable {
    public final com.bumptech.glide.request.FutureTarget<File> fileFuture;
    public final String path;
    public LoadCallback callback;


    public LoadOriginalImageTask(String path, com.bumptech.glide.request.FutureTarget<File> fileTarget, LoadCallback callback) {
        this.callback = callback;
        this.fileFuture = fileTarget;
        this.path = path;
    }

    @Override
    public void run() {
        File file = null;
        try {
            String name = Thread.currentThread().getName();
            Log.e("LoadOriginalImage", name);
            callback.onStart();
            file = fileFuture.get();
            // If the copy throws, file still holds the fetched file, so onFileReady receives that
            // file; a null from the copy or a failed get ends in onError instead.
            if (file != null) {
                file = CameraFileUtil.copyTo(path, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null && callback != null) {
                callback.onFileReady(file);
            } else if (callback != null) {
                callback.onError();
            }
        }
    }
}
