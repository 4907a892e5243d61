/*
 * Plain holder for one upload result: its id, a length and offset, the attempt count, a code, the
 * file path and the modified time, all set by the constructor.
 */
package app.upload.event;

public class UploadResultInfo {

    public long uploadId;

    public int length;

    public int offset;

    public int attempts;

    public String filePath;

    public int code;

    public long modifiedTime;

    /**
     * code is passed before filePath, unlike the field order.
     */
    public UploadResultInfo(long uploadId, int length, int offset, int attempts, int code, String filePath, long modifiedTime) {
        this.uploadId = uploadId;
        this.length = length;
        this.offset = offset;
        this.attempts = attempts;
        this.code = code;
        this.filePath = filePath;
        this.modifiedTime = modifiedTime;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getLength() {
        return length;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getOffset() {
        return offset;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getUploadId() {
        return uploadId;
    }

    public int getCode() {
        return code;
    }
}
