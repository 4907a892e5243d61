/*
 * Value that the Qiniu engine posts on EventBus after every put result.
 */
package app.upload.event;

public class UploadCompleteEvent {

    /**
     * 任务ID。
     */
    public long uploadId;

    public long createTime;

    public long size;

    /**
     * Holds the text of the SDK's ResponseInfo, whether the put succeeded, failed or was
     * cancelled.
     */
    public String response;

    /**
     * response is the second argument, ahead of createTime, unlike the field order.
     */
    public UploadCompleteEvent(long uploadId, String response, long createTime, long size) {
        this.uploadId = uploadId;
        this.response = response;
        this.createTime = createTime;
        this.size = size;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getResponse() {
        return this.response;
    }

    public long getSize() {
        return this.size;
    }

    public long getUploadId() {
        return this.uploadId;
    }
}
