package app.base.lib.perf.monitor.speed;

import android.os.SystemClock;

/**
 * How slow the device is: the milliseconds it takes for a fixed piece of work, measured once.
 */
public final class SpeedUtil {
    private static SpeedUtil instance;

    private final long speed;

    private SpeedUtil() {
        long start = SystemClock.elapsedRealtime();
        double sum = 0;
        for (int i = 1; i < 20_000_000; i++) {
            sum += Math.sqrt(i);
        }
        speed = SystemClock.elapsedRealtime() - start + (sum < 0 ? 1 : 0);
    }

    public static synchronized SpeedUtil getInstance() {
        if (instance == null) {
            instance = new SpeedUtil();
        }
        return instance;
    }

    public long getSpeed() {
        return speed;
    }
}
