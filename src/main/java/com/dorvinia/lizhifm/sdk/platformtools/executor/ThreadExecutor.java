package com.dorvinia.lizhifm.sdk.platformtools.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Where work runs: MAIN on the main thread, BACKGROUND and ASYNC each on a thread of their own
 * (so their tasks run in order), IO on a pool of four threads. Delays are in milliseconds.
 */
public enum ThreadExecutor {
    MAIN(0),
    BACKGROUND(1),
    IO(4),
    ASYNC(1);

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int threads;
    private ScheduledExecutorService executor;

    ThreadExecutor(int threads) {
        this.threads = threads;
    }

    private synchronized ScheduledExecutorService executor() {
        if (executor == null) {
            final String name = "ThreadExecutor-" + name();
            executor = new ScheduledThreadPoolExecutor(threads, r -> {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }

    public void execute(Runnable task) {
        if (this == MAIN) {
            mainHandler.post(task);
        } else {
            executor().execute(task);
        }
    }

    public void schedule(Runnable task, long delayMillis) {
        if (this == MAIN) {
            mainHandler.postDelayed(task, delayMillis);
        } else {
            executor().schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    public Future<?> submit(Runnable task) {
        if (this == MAIN) {
            FutureTask<Void> future = new FutureTask<>(task, null);
            mainHandler.post(future);
            return future;
        }
        return executor().submit(task);
    }
}
