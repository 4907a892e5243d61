package app.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.lib.base.common.util.Task2;

/**
 * Runs a task once its delay is over, on the timer's own thread. A looping timer runs the task
 * again after the same delay for as long as the task returns true; start replaces a pending run,
 * stop cancels it.
 */
public class RetryTimer {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "RetryTimer");
        thread.setDaemon(true);
        return thread;
    });

    private final Task2 task;
    private final boolean looping;
    private ScheduledFuture<?> pending;
    private int generation;

    public RetryTimer(Task2 task, boolean looping) {
        this.task = task;
        this.looping = looping;
    }

    public synchronized void start(final long delayMs) {
        stop();
        final int gen = generation;
        pending = TIMER.schedule(() -> {
            if (task.execute() && looping) {
                synchronized (this) {
                    if (gen == generation) {
                        start(delayMs);
                    }
                }
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        generation++;
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
