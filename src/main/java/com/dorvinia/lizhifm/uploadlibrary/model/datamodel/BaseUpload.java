/*
 * Upload task record that holds a file's upload state and progress and saves each change through
 * the UploadStorage held by UploadManager. Each transition method first sets uploadStatus in
 * memory, then calls one storage operation and returns its boolean result. The Parcel constructor
 * and writeToParcel handle the fields in one fixed order, so the two must stay in step.
 */
package com.dorvinia.lizhifm.uploadlibrary.model.datamodel;

import android.os.Parcel;

import util.log.Logger2;
import app.common.lib.upload.UploadManager;
import upload.storage.UploadStorage;

import java.io.Serializable;

public class BaseUpload implements Serializable {

    /**
     * The status codes are distinct powers of two, from 1 to 64; resetUpload sets 0, which matches
     * none of them.
     */
    public final static int STATUS_PENDING = 1;
    public final static int STATUS_RUNNING = 2;
    public final static int STATUS_PAUSED = 4;
    public final static int STATUS_SUCCESS = 8;
    public final static int STATUS_FAILED = 16;
    public final static int STATUS_DELETE = 32;
    public final static int STATUS_CHECK = 64;

    public final static int TYPE_NEED_UPLOAD = 0;
    public final static int TYPE_HAS_UPLOAD = 1;

    public final static int UPLOAD_IMAGE = 0;
    public final static int UPLOAD_VIOCE = 1;
    public final static int UPLOAD_ACITIVITY_VIOCE = 2;
    public final static int UPLOAD_VIDEO = 3;

    public final static int FLAG_UPLOAD = 0;
    public final static int FLAG_UPLOAD_FINISH = 1;
    public final static int FLAG_UPLOAD_CANCEL = 2;

    public int uploadStatus;
    public long localId;
    public String uploadPath;
    public String token;
    public String key;
    public long jockey;
    public int size;
    public int type;
    public int mediaType;
    public int currentSize;
    public long uploadId;//MUST 当前任务正在执行上传的ID
    public long lastModifyTime;
    public long timeout;
    public long platform = 1;
    public int createTime;
    public int priority = 0;

    @Override
    public String toString() {
        return "BaseUpload{" +
                "localId=" + localId +
                ", uploadId=" + uploadId +
                ", jockey=" + jockey +
                ", size=" + size +
                ", currentSize=" + currentSize +
                ", createTime=" + createTime +
                ", lastModifyTime=" + lastModifyTime +
                ", timeout=" + timeout +
                ", uploadStatus=" + uploadStatus +
                ", uploadPath='" + uploadPath + '\'' +
                ", type=" + type +
                ", mediaType=" + mediaType +
                ", platform=" + platform +
                ", key='" + key + '\'' +
                ", token='" + token + '\'' +
                ", priority'" + priority + '\'' +
                '}';
    }

    public BaseUpload(){
    }

    public static BaseUpload getNewInstans(){
        return new BaseUpload();
    }

    /**
     * The storage is fetched from UploadManager on every call rather than cached, so each
     * operation uses whatever storage the manager currently holds.
     */
    public UploadStorage getUploadStorage(){
        return UploadManager.getInstance().getUploadStorage();
    }

    public void addUpload(){
        getUploadStorage().insertUpload(this);
    }

    /**
     * Clears progress and timeout and stamps lastModifyTime with the current time in milliseconds.
     * Status goes to 0, not a STATUS constant, and uploadId is zeroed only when asked.
     */
    public boolean resetUpload(boolean resetUploadId){
        Logger2.log(" LzUploadManager resetUpload resetUploadId=%s", resetUploadId);
        if (resetUploadId) {
            this.uploadId = 0;
        }
        this.currentSize = 0;
        this.lastModifyTime = System.currentTimeMillis();
        this.timeout = 0;
        this.uploadStatus = 0;
        return getUploadStorage().replaceUnfinishedUpload(this);
    }

    /**
     * The offset becomes currentSize, so offsetUpload(4096) on a task with size 10000 records 4096
     * of 10000 and marks it running.
     */
    public boolean offsetUpload(int offset){
        this.uploadStatus = STATUS_RUNNING;
        this.currentSize = offset;
        return getUploadStorage().updateProgress(this);
    }


    /**
     * The status changes only on this object; the stored row is removed by localId.
     */
    public boolean deleteUpload(){
        this.uploadStatus = STATUS_DELETE;
        return getUploadStorage().deleteById(localId);
    }

    public boolean runUpload(){
        this.uploadStatus = STATUS_RUNNING;
        return getUploadStorage().markWaiting(this);
    }

    public boolean pauseUpload(){
        this.uploadStatus = STATUS_PAUSED;
        return getUploadStorage().pauseUpload(this);
    }

    /**
     * currentSize is set equal to size so the progress reads full, for example 10000 of 10000.
     */
    public boolean successUpload(){
        this.uploadStatus = STATUS_SUCCESS;
        this.currentSize = size;

        return getUploadStorage().failUpload(this);
    }

    public boolean checkUpload(){
        this.uploadStatus = STATUS_CHECK;
        return getUploadStorage().markChecking(this);
    }

    /**
     * Saves the record as it stands, without changing any field first.
     */
    public boolean replaceUpload(){
        return getUploadStorage().replaceUpload(this);
    }

    public boolean pendingUpload(){
        this.uploadStatus = STATUS_PENDING;
        return getUploadStorage().startUpload(this);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift every
     * later value into the wrong field.
     */
    public BaseUpload(Parcel in) {
        localId = in.readLong();
        uploadId = in.readLong();
        jockey = in.readLong();
        size = in.readInt();
        currentSize = in.readInt();
        createTime = in.readInt();
        lastModifyTime = in.readLong();
        timeout = in.readLong();
        uploadStatus = in.readInt();
        uploadPath = in.readString();
        type = in.readInt();
        mediaType = in.readInt();
        platform = in.readLong();
        key = in.readString();
        token = in.readString();
        priority = in.readInt();
    }


    /**
     * Not an override, since the class implements Serializable rather than Parcelable; the write
     * order must match the Parcel constructor above.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(localId);
        out.writeLong(uploadId);
        out.writeLong(jockey);
        out.writeInt(size);
        out.writeInt(currentSize);
        out.writeInt(createTime);
        out.writeLong(lastModifyTime);
        out.writeLong(timeout);
        out.writeInt(uploadStatus);
        out.writeString(uploadPath);
        out.writeInt(type);
        out.writeInt(mediaType);
        out.writeLong(platform);
        out.writeString(key);
        out.writeString(token);
        out.writeInt(priority);
    }

}
