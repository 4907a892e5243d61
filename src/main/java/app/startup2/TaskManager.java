/*
 * Builds the startup Project named from the loader tag plus "_project": it adds ZombieTask and
 * UpdateVersionCheckTask, orders the update check after ZombieTask, and lets TaskProvider turn the
 * names into tasks. chain stays null until initChain runs.
 */
package app.startup2;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import t.a.a.a.a.Project;

public final class TaskManager {


    public Project chain;

    public final void initChain(@NotNull Activity activity) {
        Project.Builder builder = new Project.Builder();
        builder.setProjectName(HomePageLoader.INSTANCE.getTag() + "_project").withTaskCreator(new TaskProvider(activity)).add(ZombieTask.Companion.getTaskName()).add(UpdateVersionCheckTask.Companion.getTaskName()).after(ZombieTask.Companion.getTaskName());
        chain = builder.create();
    }


    @Nullable
    public final Project getChain() {
        return this.chain;
    }


}
