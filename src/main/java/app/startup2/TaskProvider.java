/*
 * Turns task names into tasks for the startup project: the ZombieTask name gives a new ZombieTask,
 * the UpdateVersionCheckTask name gives a new check bound to the held activity, and any other name
 * gives null.
 */
package app.startup2;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import t.a.a.a.a.ITaskCreator;
import t.a.a.a.a.Task;

public final class TaskProvider implements ITaskCreator {
    public TaskProvider(@NotNull Activity activity) {
        this.activity = activity;
    }

    @NotNull
    public Activity activity;

    @Override
    @Nullable
    public Task createTask(@NotNull String taskName) {
        // Names are compared with each task's current static taskName, so a name changed through a
        // Companion setter before initChain still matches.
        if (ZombieTask.Companion.getTaskName().equals(taskName)) {
            return new ZombieTask();
        }
        if (UpdateVersionCheckTask.Companion.getTaskName().equals(taskName)) {
            return new UpdateVersionCheckTask(activity);
        }
        return null;
    }

    @NotNull
    public final Activity getActivity() {
        return this.activity;
    }

    public final void setActivity(@NotNull Activity activity) {
        this.activity = activity;
    }

}
