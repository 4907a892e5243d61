package app.base;

import java.io.File;

import sdk.platform.AppContext;

/**
 * The app's folder for media it captures (under its private files), as a path ending in the
 * separator.
 */
public final class AppStorage {
    private AppStorage() {
    }

    private static File directory() {
        return new File(AppContext.getContext().getFilesDir(), "media");
    }

    public static String getDirectoryPath() {
        return directory().getAbsolutePath() + File.separator;
    }

    public static void prepareDirectory() {
        directory().mkdirs();
    }
}
