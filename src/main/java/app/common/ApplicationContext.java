package app.common;

import android.content.Context;

import sdk.platform.AppContext;

/** The application context, and whether this is a debuggable build. */
public final class ApplicationContext {
    private ApplicationContext() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static boolean isDebug() {
        return AppContext.isDebuggable();
    }
}
