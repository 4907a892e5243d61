/*
 * Stand-in for the task of the startup task-graph library (not served): a named piece of start-up
 * work. It runs once every task it follows has finished, on a pool thread, or on the main thread
 * when it is made for that. A task whose shouldRun() is false in this process is passed over; a task that
 * throws is logged. Either way it counts as finished, so the tasks after it still run.
 */
package t.a.a.a.a;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Task {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "alpha-task");
        thread.setDaemon(true);
        return thread;
    });

    final String name;
    private final boolean onMainThread;
    /** The tasks that follow this one. */
    final List<Task> next = new ArrayList<>();
    /** How many of the tasks this one follows have not finished yet. */
    int waiting;
    Project project;

    public Task(String name) {
        this(name, false);
    }

    public Task(String name, boolean onMainThread) {
        this.name = name;
        this.onMainThread = onMainThread;
    }

    /** The work of the task. */
    public abstract void run();

    /** Whether the task runs in this process. */
    public boolean shouldRun() {
        return true;
    }

    /** Priority among the tasks that become ready together: higher starts first. */
    public int getExecutePriority() {
        return 0;
    }

    final void start() {
        if (!onMainThread) {
            POOL.execute(this::execute);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            execute();
        } else {
            new Handler(Looper.getMainLooper()).post(this::execute);
        }
    }

    private void execute() {
        long startTime = System.currentTimeMillis();
        project.taskStarted(this, startTime);
        try {
            if (shouldRun()) {
                run();
            }
        } catch (Throwable t) {
            Log.e(AlphaLog.TAG, "task " + name + " failed", t);
        }
        project.taskFinished(this, startTime);
    }
}
