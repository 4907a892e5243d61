package app.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import m.i2.s.a;
import m.i2.t.f0;
import m.r1;

import r.c.a.d_2;
import r.c.a.e;

public final class ForegroundMonitor {

    // Counts started activities and invokes the action when the app comes back to the foreground.
    public static final void watchForeground(@d_2 Application context, @d_2 final a<r1> action) {
        f0.q(context, "context");
        f0.q(action, "action");
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public Integer startedCount;

            @Override
            public void onActivityCreated(@d_2 Activity activity, @e Bundle bundle) {
                f0.q(activity, "activity");
            }

            @Override
            public void onActivityDestroyed(@d_2 Activity activity) {
                f0.q(activity, "activity");
            }

            @Override
            public void onActivityPaused(@d_2 Activity activity) {
                f0.q(activity, "activity");
            }

            @Override
            public void onActivityResumed(@d_2 Activity activity) {
                f0.q(activity, "activity");
            }

            @Override
            public void onActivitySaveInstanceState(@d_2 Activity activity, @d_2 Bundle outState) {
                f0.q(activity, "activity");
                f0.q(outState, "outState");
            }

            @Override
            public void onActivityStarted(@d_2 Activity activity) {
                f0.q(activity, "activity");
                // While startedCount is still null this is the first start since registration, so
                // it counts up without running the action. Example: start A gives 1, stop A gives
                // 0, start A runs the action and sets 1.
                if (startedCount == null || startedCount != 0) {
                    startedCount = (startedCount != null ? startedCount : 0) + 1;
                } else {
                    action.invoke();
                    startedCount = 1;
                }
            }

            @Override
            public void onActivityStopped(@d_2 Activity activity) {
                f0.q(activity, "activity");
                Integer n = startedCount != null ? startedCount : 0;
                // Clamps at zero so a stop without a matching counted start cannot make the count
                // negative.
                if (n - 1 < 0) {
                    startedCount = 0;
                } else {
                    startedCount = n - 1;
                }
            }
        });
    }

}
