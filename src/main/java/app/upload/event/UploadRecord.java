/*
 * Plain holder for one upload's stored state, filled by one of two constructors.
 */
package app.upload.event;

public class UploadRecord {

    public long uploadId;

    public int status;

    public int progress;

    public int type;

    public int retryCount;

    public int errorCode;

    public String path;

    public String md5;

    public long size;

    /**
     * Fields a constructor skips keep Java defaults; this constructor leaves md5 null.
     */
    public UploadRecord(long uploadId, int status, int progress, int type, int retryCount, int errorCode, String path,
                 long size) {
        this.uploadId = uploadId;
        this.status = status;
        this.progress = progress;
        this.path = path;
        this.type = type;
        this.retryCount = retryCount;
        this.errorCode = errorCode;
        this.size = size;
    }

    /**
     * Sets only uploadId, retryCount and md5. path stays null, and status, progress, type,
     * errorCode and size stay zero.
     */
    public UploadRecord(long uploadId, int retryCount, String md5) {
        this.uploadId = uploadId;
        this.retryCount = retryCount;
        this.md5 = md5;
    }

    public int getErrorCode() { return errorCode;}

    public int getProgress() { return progress;}

    public String getPath() { return path;}

    public int getStatus() { return status;}

    public String getMd5() { return md5;}

    public int getType() { return type;}

    public long getSize() { return size;}

    public long getUploadId() {return uploadId;}

    public int getRetryCount() {return retryCount;}

}
