/*
 * Routes each upload to one of two engines by its platform value: exactly 2 or 4 go to the Qiniu
 * engine, and anything else goes to the scene engine. enqueueUpload checks the file first. It then
 * either appends the upload to the shared pending list or, for status 64, hands it straight to the
 * Qiniu query queue. Start, cancel and clear calls are only dispatched to an engine. The two
 * engines built here share this engine's pending list and current upload.
 */
package app.upload.engine;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import app.common.lib.upload.UploadManager;

import java.io.File;

public class MultipleUploadPlatformEngine extends CurrentUploadHolder {

    public QiniuUploadEngine qiniuEngine;

    public SceneUploadEngine sceneEngine;

    public MultipleUploadPlatformEngine() {
        qiniuEngine = new QiniuUploadEngine();
        sceneEngine = new SceneUploadEngine();
    }

    private boolean validateUpload(BaseUpload upload){
        // An upload already in the queue (by equals) is rejected without being reported or
        // deleted, and false is returned.
        if ((upload == null) || uploadQueue.contains(upload)) {
            return false;
        }
        File uploadFile = new File(upload.uploadPath);
        if (!uploadFile.exists()) {
            if (UploadManager.instance != null) {
                UploadManager.instance.onUploadError(upload, false, "file not exist");
                UploadManager.instance.onUploadDeleted(upload);
                Logz.tag("AsyncUpload").log("MultipleUploadPlatformEngine addUpload: file not exist " + upload.uploadPath);
            }
            // The record is deleted whether or not an UploadManager existed to be told, though the
            // log line is written only when one does.
            upload.deleteUpload();
            return false;
        }
        return true;
    }

    private boolean isQiniuPlatform(BaseUpload baseUpload){
        // This is an equality test, not a bit test: platform 1 or 7 (all three bits) goes to the
        // scene engine, and only exactly 2 or 4 goes to Qiniu.
        boolean isQiniuPlatform = baseUpload.platform == 2L || baseUpload.platform == 4L;
        Logz.tag("AsyncUpload").log("isQiniuUploadPlatform = " + isQiniuPlatform);
        return isQiniuPlatform;
    }

    @Override
    public void removeUpload(BaseUpload upload){
        // The inherited removal calls this class's cancelUploadScene, which pauses the upload and
        // dispatches by platform.
        super.removeUpload(upload);
    }

    @Override
    public void cancelUpload(BaseUpload upload, boolean isDelete){
        if(upload == null){
            return;
        }
        if (isQiniuPlatform(upload)){
            qiniuEngine.cancelUpload(upload, isDelete);
        } else {
            sceneEngine.cancelUpload(upload, isDelete);
        }
    }

    @Override
    public void clearAndRemove(BaseUpload upload){
        if(upload == null){
            return;
        }
        if (isQiniuPlatform(upload)){
            qiniuEngine.clearAndRemove(upload);
        } else {
            sceneEngine.clearAndRemove(upload);
        }
    }

    @Override
    public void cancelUploadScene(BaseUpload upload){
        if(upload == null){
            return;
        }
        // The pause happens here for either platform, before the engine-specific cancel.
        upload.pauseUpload();
        if (isQiniuPlatform(upload)){
            qiniuEngine.cancelUploadScene(upload);
        } else {
            sceneEngine.cancelUploadScene(upload);
        }
    }

    @Override
    public void startUpload(BaseUpload upload){
        Logz.tag("AsyncUpload").log("MultipleUploadPlatformEngine add upload = " + upload);
        if(upload == null){
            return;
        }
        // Marks the given upload as running before the chosen engine starts it.
        upload.runUpload();
        if (isQiniuPlatform(upload)){
            qiniuEngine.startUpload(upload);
        } else {
            sceneEngine.startUpload(upload);
        }
    }

    public boolean enqueueUpload(BaseUpload upload){
        boolean isArgEffective = validateUpload(upload);
        Logz.tag("AsyncUpload").logf("MultipleUploadPlatformEngine isArgEffective: %b", isArgEffective);
        if (isArgEffective) {
            // Status 64 is not reset. Such an upload goes to the Qiniu query queue whatever its
            // platform, is not listed, and false is returned.
            if (upload.uploadStatus != 64) {
                // Any other status becomes 1 and is saved through replaceUpload before the upload
                // is appended.
                upload.uploadStatus = 1;
                upload.replaceUpload();
                uploadQueue.add(upload);
                return true;
            }
            // 状态为 64 的任务转入七牛查询队列
            qiniuEngine.addQuery(upload);
        }
        return false;
    }
}
