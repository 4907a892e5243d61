/*
 * Runs uploads through the network dispatcher as AsyncUploadScene objects and holds one scene at a
 * time. startUpload checks the file and queues a task on a cached thread pool. Under sceneLock,
 * that task sends its scene only if it is still the pending task, so a later start or a cancel
 * turns an earlier task that has not run yet into a no-op. cancelUploadScene clears the pending
 * task and cancels the held scene. cancelUpload removes the upload and, if the upload can still be
 * found, sends a separate cancel scene.
 */
package app.upload.engine;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.uploadlibrary.R;
import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import sdk.platform.AppContext;
import util.log.Logger2;
import net.torranor.NetConfig;
import app.common.lib.upload.UploadManager;
import upload.async.AsyncUploadScene;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 负责上传的引擎
 */
public class SceneUploadEngine extends CurrentUploadHolder {

    /**
     * Runs the start tasks and is also handed to every AsyncUploadScene made here.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    public AsyncUploadScene uploadScene;

    public AsyncUploadScene cancelScene;

    /**
     * Guards pendingTask and uploadScene between the calling thread and the pool threads.
     */
    private final Object sceneLock = new Object();

    /**
     * Example: startUpload(A) followed by startUpload(B) before A's task runs leaves pendingTask
     * pointing at B's task. A's task then returns without sending, and only B's scene is sent.
     */
    private Runnable pendingTask;

    private void sendCancelScene(final BaseUpload baseUpload, boolean isDelete) {
        if (baseUpload != null) {
            Logz.tag("AsyncUpload").logf("LzUploadManager sendCancelAsyncUploadScene delete=%s,uploadId=%s", isDelete , baseUpload.uploadId);
        }
        // Only server-platform (1) uploads with a nonzero uploadId get a cancel scene; the second
        // argument here is 2, where startUpload uses 0.
        if (baseUpload.platform == 1L && baseUpload.uploadId != 0) {
            cancelScene = new AsyncUploadScene(baseUpload, 2, isDelete , executor);
            NetConfig.getDispatcher().send(cancelScene);
        }
    }

    @Override
    public void cancelUpload(BaseUpload upload, boolean isDelete) {
        removeUpload(upload);
        // After removeUpload the listed entry is gone, so this finds the upload only if it is the
        // current upload or another listed entry shares its uploadId.
        BaseUpload foundUpload = findUpload(upload);
        if (foundUpload != null) {
            sendCancelScene(foundUpload, isDelete);
        }
    }

    @Override
    public void clearAndRemove(BaseUpload upload) {
        removeAll();
        removeUpload(upload);
    }

    @Override
    public void cancelUploadScene(BaseUpload baseUpload) {
        if (currentUpload == null || baseUpload == null) {
            return;
        }
        if (currentUpload.uploadId == baseUpload.uploadId) {
            currentUpload.pauseUpload();
            if (UploadManager.instance != null) {
                UploadManager.instance.onUploadRemoved(currentUpload);
            }
            synchronized (sceneLock) {
                pendingTask = null;
                // The held scene is cancelled without checking which upload it belongs to.
                if (uploadScene != null) {
                    Logz.tag("AsyncUpload").log("LzUploadManager cancelUploadScene");
                    uploadScene.cancel();
                    NetConfig.getDispatcher().cancel(uploadScene);
                    uploadScene.cancelScene();
                    uploadScene = null;
                }
            }
        }
    }

    @Override
    public void startUpload(final BaseUpload upload){
        if(upload != null){
            Logz.tag("AsyncUpload").logf("LZUploadEngine upload id=%d", upload.uploadId);
        }
        File uploadFile = new File(upload.uploadPath);
        if (!uploadFile.exists()) {
            Logger2.debug("LZUploadManager uploadFile not exist");
            if (UploadManager.instance != null && upload != null) {
                UploadManager.instance.onUploadError(upload, false, AppContext.getContext()
                        .getString(R.string.error_file_not_exist));
                UploadManager.instance.onUploadDeleted(upload);
            }
            if(upload != null) {
                upload.deleteUpload();
            }
            return;
        }
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (sceneLock) {
                    if (pendingTask != this) {
                        return;
                    }
                    pendingTask = null;
                    // A scene that is already held is replaced without being cancelled.
                    uploadScene = new AsyncUploadScene(upload, 0 , false, executor);
                    NetConfig.getDispatcher().send(uploadScene);
                }
            }
        };
        synchronized (sceneLock) {
            pendingTask = task;
        }
        executor.execute(task);
    }
}
