package app.base.lib.utils.common;

import app.common.AppExecutors;

/**
 * Whether the app runs as a debug build.
 */
public final class DebugFlags {
    public static boolean enabled = AppExecutors.isDebug;

    private DebugFlags() {
    }
}
