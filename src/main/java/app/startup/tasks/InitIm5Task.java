/*
 * Startup task that logs and then initializes the live user service from ServiceLocator, reporting
 * execute priority 1.
 */
package app.startup.tasks;

import com.dorvinia.lizhifm.lzlogan.Logz;

import app.navigation.api.ServiceLocator;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import t.a.a.a.a.Task;

public final class InitIm5Task extends Task {

    @NotNull
    public static final String TASK_NAME = "InitIm5Task";

    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public InitIm5Task() {
        super("InitIm5Task");
    }

    @Override
    public void run() {
        // The service field is read twice; if it is null, toString throws here before init runs.
        Logz.info("InitIm5Task service %s", ServiceLocator.liveUserService.toString());
        ServiceLocator.liveUserService.init();
    }

    @Override
    public int getExecutePriority() {
        return 1;
    }
}
