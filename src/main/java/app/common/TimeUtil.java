package app.common;

import java.util.concurrent.atomic.AtomicLong;

/** The current time in milliseconds, and ids that are unique within the process. */
public final class TimeUtil {
    private static final AtomicLong lastId = new AtomicLong();

    private TimeUtil() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The current time in milliseconds, raised past the last id handed out so no id repeats. */
    public static long generateId() {
        long now = System.currentTimeMillis();
        return lastId.updateAndGet(last -> Math.max(last + 1, now));
    }
}
