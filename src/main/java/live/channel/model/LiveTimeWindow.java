/*
 * Holds an on/off switch, a level that starts at 1, and a begin/end time pair, exposed through
 * public fields and matching getters and setters.
 */
package live.channel.model;

public final class LiveTimeWindow {

    /** 开关 */
    public boolean enabled;

    public final int getLevel() {
        return level;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** 等级 */
    public int level = 1;
    /** 开始时间 */
    public long beginTime;
    /** 结束时间 */
    public long endTime;

    public final long getBeginTime() {
        return beginTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    /**
     * Only negative times count as invalid. A begin time of -1 gives true, while 0 for both times,
     * or an end before the begin, gives false.
     */
    public final boolean isInvalid() {
        return beginTime < 0 || endTime < 0;
    }

    public final void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
