package app.lifecycle.dispatch.core;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Hands the lifecycle of the @LifecycleHost Application on to the modules that take part in it.
 * No module of this program takes part, so each call ends here.
 */
public final class LifecycleDispatcher {
    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    private LifecycleDispatcher() {
    }

    public static LifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    public void attachBaseContext(Context base) {
    }

    public void onCreate() {
    }

    public void onLowMemory() {
    }

    public void onTerminate() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
