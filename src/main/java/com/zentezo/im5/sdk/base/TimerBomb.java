package com.zentezo.im5.sdk.base;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs its executor every delay (ms) until cancelled; resetDelayed starts it again with a new
 * delay, cancel disarms it.
 */
public class TimerBomb {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();
    private final TimerBombExecutor executor;
    private ScheduledFuture<?> future;

    public TimerBomb(TimerBombExecutor executor, long delay) {
        this.executor = executor;
        resetDelayed(delay);
    }

    public synchronized void resetDelayed(long delay) {
        cancel();
        future = TIMER.scheduleWithFixedDelay(executor::execute, delay, delay, TimeUnit.MILLISECONDS);
    }

    public synchronized void cancel() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }
}
