package app.common.base;

import java.io.File;

import sdk.platform.base.util.common.AppPaths;

/**
 * Sets up the base library once: the app's file and cache folders that the recorder and the
 * other media code write in.
 */
public final class AppInitializer {
    private static boolean done;

    private AppInitializer() {
    }

    public static synchronized void setup() {
        if (done) {
            return;
        }
        new File(AppPaths.filesRoot).mkdirs();
        new File(AppPaths.cacheRoot).mkdirs();
        done = true;
    }
}
