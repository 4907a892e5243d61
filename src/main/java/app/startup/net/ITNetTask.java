/*
 * Startup task for network library setup, limited by shouldRun to the main process and the push
 * process; its run body writes one error-level log line.
 */
package app.startup.net;

import android.util.Log;

import sdk.platform.AppContext;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import t.a.a.a.a.Task;

/**
 * 初始化网络库
 */
public final class ITNetTask extends Task {

    @NotNull
    public static final String TASK_NAME = "ITNetTask";

    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public ITNetTask(@NotNull String name) {
        super(name, false);
    }

    @Override
    public boolean shouldRun() {
        // True in the main process or in the process named by PushConfig2.PUSH_PROCESS; every
        // other process skips this task.
        return AppContext.isMainProcess() || AppContext.isProcessMatch(PushConfig2.PUSH_PROCESS);
    }

    @Override
    public void run() {
        Log.e("TAG", "开始初始化网络库");
    }
}
