/*
 * Listener for changes to the whole upload queue: start, clear, reset, additions, pause and stop.
 */
package app.upload.event;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import java.util.LinkedList;

public interface UploadQueueListener {

    void onQueueStarted();

    void onQueueCleared();

    void onUploadAdded(BaseUpload upload);

    void onQueueChanged(LinkedList<BaseUpload> uploadList, BaseUpload upload, boolean isAdd, int size);

    void onQueueReset(LinkedList<BaseUpload> uploadList);

    void onUploadPaused();

    void onUploadStopped();
}
