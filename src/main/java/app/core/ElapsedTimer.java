package app.core;

import java.util.concurrent.CountDownLatch;

/**
 * A timer with a duration and provides tools to block on the completion of the measurement.
 */
public final class ElapsedTimer {
    /**
     * A count-down latch that is released when the timer is stopped or cancelled.
     */
    public final CountDownLatch latch;
    /**
     * The time in nanoseconds that the measured event started, or -1 if not yet started.
     */
    public long startNanos;
    /**
     * The time in nanoseconds that the measured event ended, or -1 if not finished.
     */
    public long endNanos;

    /**
     * Constructs a new timer with the starting and ending times unmarked.
     */
    public ElapsedTimer() {
        latch = new CountDownLatch(1);
        startNanos = -1L;
        endNanos = -1L;
    }

    /**
     * Starts the timer at this instant.
     *
     * @throws IllegalStateException on a call to this method on a started, stopped, or cancelled instance
     */
    public void start() {
        if (startNanos != -1L) {
            throw new IllegalStateException();
        }
        startNanos = System.nanoTime();
    }

    /**
     * Stops the timer and calculates a duration.
     *
     * @throws IllegalStateException on a call to this method on a non-started, stopped, or cancelled instance
     */
    public void stop() {
        // Stopping requires a started, not yet ended timer.
        if (endNanos != -1L || startNanos == -1L) {
            throw new IllegalStateException();
        }
        endNanos = System.nanoTime();
        latch.countDown();
    }

    /**
     * Cancels the timer by setting the end time just before the start time.
     *
     * @throws IllegalStateException on a call to this method on a non-started, stopped, or cancelled instance
     */
    public void cancel() {
        if (endNanos == -1L) {
            long startNanos = this.startNanos;
            if (startNanos != -1L) {
                // Setting the end one nanosecond before the start makes a cancelled run show a
                // negative duration. For a start of 1000 the end is 999, giving -1.
                endNanos = startNanos - 1L;
                // Waiters are released on cancel as well as on stop.
                latch.countDown();
                return;
            }
        }
        throw new IllegalStateException();
    }
}
