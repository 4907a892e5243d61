/*
 * Defines a named task that keeps the activity it was created for and its own listener instance;
 * run has an empty body, so executing this task performs no work of its own.
 */
package app.live.protocol;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import t.a.a.a.a.e;
import t.a.a.a.a.Task;

public final class LiveEnterProtocolTask extends Task {
    @NotNull
    public static final String TAG = "LiveEnterProtocolTask";
    public static final Companion Companion = new Companion(null);
    public final e taskListener = new e();

    public AppCompatActivity activity;

    public LiveEnterProtocolTask(@NotNull AppCompatActivity activity, @NotNull String name) {
        super(name);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(name, "name");
        // Field initialisers run after super(name) and before this body, so taskListener is
        // already set when it is passed to z.
        z(taskListener);
        this.activity = activity;
    }

    @Override
    public void run() {
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
