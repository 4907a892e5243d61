/*
 * Immutable event holding one long timestamp, exposed through the final field and its getter.
 */
package app.im.event;

/**
 * 时间戳事件（包含时间戳）
 *
 */
public final class TimestampEvent {
    public final long timestamp;

    public TimestampEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
