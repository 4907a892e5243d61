package app.async.thread.pool;

import android.os.HandlerThread;
import android.os.Looper;

/** The thread that scene results are delivered on. */
public final class ThreadPool {
    private static HandlerThread thread;

    private ThreadPool() {
    }

    public static synchronized Looper getScheduler() {
        if (thread == null) {
            thread = new HandlerThread("scene-dispatch");
            thread.start();
        }
        return thread.getLooper();
    }
}
