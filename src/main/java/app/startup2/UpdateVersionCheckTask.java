/*
 * Startup task that initializes UpdateManager with the held activity, the value 1 and
 * ExitCallback, so cancelling an update leads to the exit navigation.
 */
package app.startup2;

import android.app.Activity;

import t.a.a.a.a.Task;

import app.update.download.UpdateManager;

import org.jetbrains.annotations.NotNull;

public final class UpdateVersionCheckTask extends Task {

    public static final Companion Companion = new Companion();
    /**
     * Static and changeable through Companion; each constructor reads it when it runs, so a change
     * affects only tasks built later and also changes the name that TaskManager and TaskProvider
     * match.
     */
    @NotNull
    public static String taskName = "UpdateVersionCheckTask";

    public UpdateVersionCheckTask(@NotNull Activity activity) {
        super(taskName);
        this.activity = activity;
    }


    @NotNull
    public Activity activity;

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    public final void setActivity(@NotNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UpdateManager.getInstance().initialize(this.activity, 1, ExitCallback.INSTANCE);
    }

    public static final class Companion {
        @NotNull
        public final String getTaskName() {
            return UpdateVersionCheckTask.taskName;
        }

        public final void setTaskName(@NotNull String taskName) {
            UpdateVersionCheckTask.taskName = taskName;
        }

        public Companion() {
        }
    }
}
