/*
 * Operations every upload engine provides, plus the pending list they share.
 */
package app.upload.engine;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import java.util.LinkedList;

public interface UploadEngine {

    /**
     * Interface fields are static and final, so all engines share this single list.
     */
    LinkedList<BaseUpload> uploadQueue = new LinkedList<>();

    void removeUpload(BaseUpload upload);

    void cancelUpload(BaseUpload upload, boolean isDelete);

    void clearAndRemove(BaseUpload upload);

    void cancelUploadScene(BaseUpload upload);

    void startUpload(BaseUpload upload);
}
