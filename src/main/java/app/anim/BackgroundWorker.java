/*
 * Lazily starts one background-priority HandlerThread and posts tasks to it; stopThread quits it
 * and clears both fields, so the next post starts a fresh thread.
 */
package app.anim;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class BackgroundWorker {

    public Handler handler;
    public HandlerThread thread;

    public void cancelPending() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void post(Runnable task) {
        if (handler != null)
            handler.post(task);
        else {
            ensureThread();
            // After ensureThread the handler is set, so this recursive call posts exactly once.
            post(task);
        }
    }

    public void cancel(Runnable task) {
        if (handler != null) {
            handler.removeCallbacks(task);
        }
    }

    public void ensureThread() {
        if (thread == null) {
            thread = new HandlerThread("animBackgroundTask", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public void stopThread() {
        if (thread != null) {
            // Once quit, the looper processes no further messages, so tasks still pending are
            // dropped.
            thread.quit();
            thread = null;
            handler = null;
        }
    }
}
