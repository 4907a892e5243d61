/*
 * Static helpers that schedule work on a given ListeningScheduledExecutorService. The TimeUnit
 * overloads forward their arguments unchanged. The Duration overloads convert each duration to
 * nanoseconds and call the matching TimeUnit form with NANOSECONDS. As a result, every path ends
 * in the service's own scheduling methods.
 */
package app.util.concurrent;

import com.google.common.util.concurrent.ListenableScheduledFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ListeningScheduledExecutorServiceDefaults {

    /**
     * Forwards unchanged; the returned future is exposed as a plain ScheduledFuture.
     */
    public static ScheduledFuture $default$schedule(ListeningScheduledExecutorService lsess, Runnable command, long delay, TimeUnit unit) {
        return lsess.schedule(command, delay, unit);
    }

    public static ScheduledFuture $default$scheduleAtFixedRate(ListeningScheduledExecutorService lsess, Runnable command, long initialDelay, long period, TimeUnit unit) {
        return lsess.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    public static ScheduledFuture $default$scheduleWithFixedDelay(ListeningScheduledExecutorService lsess, Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return lsess.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    public static ScheduledFuture $default$schedule( ListeningScheduledExecutorService lsess, Callable callable, long delay, TimeUnit unit) {
        return lsess.schedule(callable, delay, unit);
    }

    // Duration overloads written in terms of the nanosecond methods
    public static ListenableScheduledFuture $default$scheduleAtFixedRate(ListeningScheduledExecutorService self, Runnable command, Duration initialDelayDuration, Duration periodDuration) {
        // TimeUnit.convert(Duration) clamps overflow to Long.MAX_VALUE or Long.MIN_VALUE, so a
        // very long duration becomes the largest nanosecond count instead of wrapping; for
        // example, Duration.ofSeconds(2) becomes 2_000_000_000.
        return self.scheduleAtFixedRate(command, TimeUnit.NANOSECONDS.convert(initialDelayDuration), TimeUnit.NANOSECONDS.convert(periodDuration), TimeUnit.NANOSECONDS);
    }

    public static ListenableScheduledFuture $default$scheduleWithFixedDelay(ListeningScheduledExecutorService self, Runnable command, Duration initialDelayDuration, Duration periodDuration) {
        // The value named periodDuration is passed as the fixed delay between the end of one run
        // and the start of the next.
        return self.scheduleWithFixedDelay(command, TimeUnit.NANOSECONDS.convert(initialDelayDuration), TimeUnit.NANOSECONDS.convert(periodDuration), TimeUnit.NANOSECONDS);
    }

    public static ListenableScheduledFuture $default$schedule(ListeningScheduledExecutorService self, Runnable command, Duration delayDuration) {
        // A one-shot run after the converted delay; a 250 ms Duration becomes 250_000_000 ns.
        return self.schedule(command, TimeUnit.NANOSECONDS.convert(delayDuration), TimeUnit.NANOSECONDS);
    }


    public static ListenableScheduledFuture $default$schedule(ListeningScheduledExecutorService self, Callable callable, Duration delayDuration) {
        // Same conversion as the Runnable form; the future yields the callable's result.
        return self.schedule(callable, TimeUnit.NANOSECONDS.convert(delayDuration), TimeUnit.NANOSECONDS);
    }
}
