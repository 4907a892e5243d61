/*
 * Listener for the life of a single upload: queued, started, progress, paused, switched, errors,
 * removal and finish.
 */
package app.upload.event;

import com.google.protobuf.ByteString;
import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

public interface UploadCallback {

    void onUploadError(BaseUpload baseUpload, boolean isCancel, String errorCause);

    void onUploadQueued(BaseUpload baseUpload);

    void onUploadStart(BaseUpload baseUpload);

    void onUploadDeleted(BaseUpload baseUpload);

    void onUploadCancelled(BaseUpload baseUpload, boolean isCancel);

    void onUploadProgress(BaseUpload baseUpload, float progress, float speed);

    void onUploadPaused(BaseUpload baseUpload);

    /**
     * The Qiniu engine passes platform 1 and true here after moving a failed upload to the server
     * platform.
     */
    void onUploadSwitched(BaseUpload baseUpload, int platform, boolean isSwitchComplete);

    void onUploadStopped(BaseUpload baseUpload);

    void onUploadFinished(BaseUpload baseUpload);

    void onUploadRemoved(BaseUpload baseUpload);

    /**
     * Receives a protobuf ByteString response for a chunk.
     */
    void onUploadChunk(BaseUpload baseUpload, ByteString response);

}
