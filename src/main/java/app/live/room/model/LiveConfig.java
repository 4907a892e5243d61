/*
 * Holds tuning numbers as static ints. The first twelve are non-final and can be reassigned at run
 * time; the last three are compile-time constants.
 */
package app.live.room.model;

public class LiveConfig {

    public static int batchSize = 20;

    public static int threadCount = 2;

    public static int queueSize = 2;
    public static int maxAttempts = 5;
    public static int pollIntervalSec = 30;
    public static int delayMs = 1500;
    /**
     * 30 * 60 * 1000 evaluates to 1800000.
     */
    public static int timeoutMs = 30 * 60 * 1000;
    public static int intervalMs = 2000;
    public static int minCount = 10;
    public static int minRetry = 5;
    public static int maxCount = 40;
    public static int initialCount = 20;

    public static final int cacheSize = 20;
    public static final int pageSize = 100;
    public static final int maxItems = 100;

}
