/*
 * Plain holder for one upload task's settings: id, timestamp, priority, chunk size and count,
 * retry limit and deadline.
 */
package app.upload.event;

public class UploadTaskSpec {

    public long taskId;

    public long timestamp;

    public int priority;

    public int chunkSize;

    public int chunkCount;

    public int retryLimit;

    public long deadline;

    /**
     * Takes every field in declaration order. The fields are public and not final, so they can
     * still change after construction.
     */
    public UploadTaskSpec(long taskId, long timestamp, int priority, int chunkSize, int chunkCount, int retryLimit, long deadline) {
        this.taskId = taskId;
        this.timestamp = timestamp;
        this.priority = priority;
        this.chunkSize = chunkSize;
        this.chunkCount = chunkCount;
        this.retryLimit = retryLimit;
        this.deadline = deadline;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public long getDeadline() {
        return deadline;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPriority() {
        return priority;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getRetryLimit() {
        return retryLimit;
    }
}
