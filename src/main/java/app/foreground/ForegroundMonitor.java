/*
 * Runs a callback whenever the application returns to the foreground, by counting how many of its
 * activities are started. The anonymous lifecycle callbacks share one startedCount: each start
 * raises it, and each stop lowers it but never below zero. The action fires only on a start that
 * finds the count at exactly zero. The very first launch, while the count is still null, does not
 * trigger it.
 */
package app.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ForegroundMonitor {

    // Counts started activities and invokes the action when the app comes back to the foreground.
    public static final void watchForeground(@NotNull Application context, @NotNull final Function0<Unit> action) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(action, "action");
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Null until the first start; after that, the number of activities that are started
            // but not yet stopped.
            public Integer startedCount;

            @Override
            public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {
                Intrinsics.checkParameterIsNotNull(activity, "activity");
            }

            @Override
            public void onActivityDestroyed(@NotNull Activity activity) {
                Intrinsics.checkParameterIsNotNull(activity, "activity");
            }

            @Override
            public void onActivityPaused(@NotNull Activity activity) {
                Intrinsics.checkParameterIsNotNull(activity, "activity");
            }

            @Override
            public void onActivityResumed(@NotNull Activity activity) {
                Intrinsics.checkParameterIsNotNull(activity, "activity");
            }

            @Override
            public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
                Intrinsics.checkParameterIsNotNull(activity, "activity");
                Intrinsics.checkParameterIsNotNull(outState, "outState");
            }

            @Override
            public void onActivityStarted(@NotNull Activity activity) {
                Intrinsics.checkParameterIsNotNull(activity, "activity");
                // Example: launching A takes the count from null to 1 with no action. Leaving the
                // app stops A, taking it from 1 to 0. Returning starts A, finds 0, runs the action
                // and sets 1. Switching from A to B starts B (2) before stopping A (1), so nothing
                // fires.
                if (startedCount == null || startedCount != 0) {
                    startedCount = (startedCount != null ? startedCount : 0) + 1;
                } else {
                    action.invoke();
                    startedCount = 1;
                }
            }

            @Override
            public void onActivityStopped(@NotNull Activity activity) {
                Intrinsics.checkParameterIsNotNull(activity, "activity");
                Integer n = startedCount != null ? startedCount : 0;
                // Clamps at zero so that an unmatched stop, such as one while the count is still
                // null, cannot push the count negative and delay the next foreground action.
                if (n - 1 < 0) {
                    startedCount = 0;
                } else {
                    startedCount = n - 1;
                }
            }
        });
    }

}
