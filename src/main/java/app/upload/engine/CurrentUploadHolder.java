/*
 * Base for the upload engines. It holds the upload being worked on and edits the pending list that
 * every engine shares, because uploadQueue comes from the interface and currentUpload is static.
 * pollUpload takes the head of that list and makes it current. findUpload looks at the current
 * upload first, then at the list. A removal first cancels through the subclass's cancelUploadScene
 * and only then removes the list entry.
 */
package app.upload.engine;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import util.log.Logger2;
import app.common.lib.upload.UploadManager;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class CurrentUploadHolder implements UploadEngine {

    /**
     * Static, so all engine instances see one value; only pollUpload sets it, and it becomes null
     * once the shared list is empty.
     */
    public static BaseUpload currentUpload;

    @Override
    public void removeUpload(BaseUpload upload) {
        // The subclass cancel runs before the list lookup, so a running upload that is no longer
        // listed is still cancelled.
        cancelUploadScene(upload);
        BaseUpload target = null;
        for (BaseUpload item : uploadQueue) {
            // Matching is by uploadId, not equals, and only the first match is removed; the upload
            // passed in, not the matched entry, is the one paused.
            if (item.uploadId == upload.uploadId) {
                target = item;
                break;
            }
        }
        if (target != null) {
            upload.pauseUpload();
            if (UploadManager.instance != null) {
                UploadManager.instance.onUploadRemoved(upload);
            }
            Logger2.debug("LzUploadManager remove for uploadId=%s", target.uploadId);
            uploadQueue.remove(target);
        }
    }

    public void enqueue(BaseUpload upload){
        uploadQueue.add(upload);
    }

    public BaseUpload pollUpload(){
        currentUpload = uploadQueue.poll();
        return currentUpload;
    }

    public BaseUpload getCurrentUpload(){
        return  currentUpload;
    }

    public BaseUpload findUpload(BaseUpload upload){
        if (currentUpload != null && currentUpload.uploadId == upload.uploadId){
            return currentUpload;
        }
        for (BaseUpload item : uploadQueue) {
            if (item.uploadId == upload.uploadId){
                return item;
            }
        }
        return null;
    }

    public LinkedList<BaseUpload> getUploadQueue(){
        return uploadQueue;
    }

    public synchronized void removeAll() {
        Logger2.log("LzUploadManager removeAll");
        Iterator<BaseUpload> iterator = uploadQueue.iterator();
        while (iterator.hasNext()) {
            BaseUpload baseUpload = iterator.next();
            baseUpload.pauseUpload();
            if (UploadManager.instance != null) {
                UploadManager.instance.onUploadRemoved(baseUpload);
            }
        }
        uploadQueue.clear();
    }
}
