package app.startup2;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import t.a.a.a.a.l_2;

public final class TaskManager {


    public l_2 chain;

    public final void initChain(@NotNull Activity activity) {
        l_2.c builder = new l_2.c();
        // Task names come from the Companions here, so TaskProvider must resolve the same strings.
        builder.m(HomePageLoader.INSTANCE.getTag() + "_project").n(new TaskProvider(activity)).a(ZombieTask.Companion.getTaskName()).a(UpdateVersionCheckTask.Companion.getTaskName()).d(ZombieTask.Companion.getTaskName());
        chain = builder.i();
    }


    @Nullable
    public final l_2 getChain() {
        // Null until initChain has run.
        return this.chain;
    }


}
