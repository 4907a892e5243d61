/*
 * Startup task that configures ValnezoStore with the context and the APP_KEY and APP_SECRET
 * constants, logging any failure instead of rethrowing it, at execute priority 1.
 */
package app.startup.tasks;

import com.valnezo.store.ValnezoStore;
import com.dorvinia.lizhifm.lzlogan.Logz;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import sdk.platform.AppContext;

import t.a.a.a.a.Task;

public final class ValnezoInitTask extends Task {

    public static final String APP_KEY = "VALNEZO_APP_KEY_PLACEHOLDER";

    public static final String APP_SECRET = "VALNEZO_APP_SECRET_PLACEHOLDER";

    public ValnezoInitTask() {
        // Reads the static taskName at construction, so Companion.setTaskName affects only tasks
        // created after it is called.
        super(taskName);
    }

    @Override
    public void run() {
        try {
            ValnezoStore.initConfig(AppContext.getContext(), APP_KEY, APP_SECRET);
        } catch (Throwable throwable) {
            Logz.error(throwable.getMessage());
        }
    }

    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {

        public Companion() {
        }

        @NotNull
        public final String getTaskName() {
            return ValnezoInitTask.taskName;
        }

        public final void setTaskName(@NotNull String name) {
            ValnezoInitTask.taskName = name;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Static and mutable, shared by every instance and changed through Companion.setTaskName.
     */
    @NotNull
    public static String taskName = "ValnezoInitTask";

    @Override
    public int getExecutePriority() {
        return 1;
    }
}
