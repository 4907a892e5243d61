/*
 * Startup task that only waits, holding back the tasks ordered after it. It sleeps five times,
 * rereading SpeedUtil before each sleep.
 */
package app.startup2;

import t.a.a.a.a.Task;

import app.base.lib.perf.monitor.speed.SpeedUtil;

import org.jetbrains.annotations.NotNull;

public final class ZombieTask extends Task {
    public static final Companion Companion = new Companion();
    @NotNull
    public static String taskName = "ZombieTask";

    public ZombieTask() {
        super(taskName);
    }

    /**
     * An interruption is printed and swallowed, so the loop goes on to the next sleep and the
     * interrupt flag stays cleared.
     */
    private final void sleepQuietly(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Each pass sleeps 5000 ms when the speed is above 500 and 100 ms otherwise, so the total
        // runs from 0.5 s up to 25 s.
        int i = 5;
        while (i > 0) {
            i--;
            SpeedUtil speedUtil = SpeedUtil.getInstance();
            this.sleepQuietly(speedUtil.getSpeed() > 500 ? 5000 : 100);
        }
    }

    public static final class Companion {
        @NotNull
        public final String getTaskName() {
            return ZombieTask.taskName;
        }

        public final void setTaskName(@NotNull String taskName) {
            ZombieTask.taskName = taskName;
        }

        public Companion() {
        }
    }
}
