/*
 * Holds mutable fields for a live session's status, id, retry count, user id and weight. Each sits
 * behind a plain getter and setter with no checks.
 */
package app.live.room.model;

public final class LiveSessionState {
    /**
     * status starts at 1, and every other field starts at 0.
     */
    public int status = 1;

    public long liveId;
    public int retryCount;
    public long userId;
    public int weight;

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final long getLiveId() {
        return this.liveId;
    }

    public final void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final int getWeight() {
        return this.weight;
    }

    public final void setWeight(int weight) {
        this.weight = weight;
    }
}
