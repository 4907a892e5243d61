package app.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay. Scheduling again before it has run moves the run
 * to the new time, so only the last request of a burst runs. A repeating runner runs the task
 * again after the same delay for as long as it returns true.
 */
public final class ScheduledRunner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RunnerTask task;
    private final boolean repeat;
    private long delayMillis;
    private final Runnable run = new Runnable() {
        @Override
        public void run() {
            if (task.execute() && repeat) {
                handler.postDelayed(this, delayMillis);
            }
        }
    };

    public ScheduledRunner(RunnerTask task, boolean repeat) {
        this.task = task;
        this.repeat = repeat;
    }

    public void schedule(long delayMillis) {
        this.delayMillis = delayMillis;
        handler.removeCallbacks(run);
        handler.postDelayed(run, delayMillis);
    }
}
