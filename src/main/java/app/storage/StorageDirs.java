/*
 * Builds directory paths from one static baseDir and creates each folder on demand. init sets
 * baseDir to AppPaths.filesRoot when preset roots are enabled, or otherwise to the context's files
 * directory plus "/". Each getter appends a fixed subfolder and passes the path through ensureDir.
 */
package app.storage;

import android.content.Context;

import sdk.platform.base.util.common.AppPaths;
import sdk.platform.base.util.common.Clock;

import java.io.File;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class StorageDirs {

    /**
     * Used as is until init replaces it.
     */
    public static String baseDir = "/mnt/sdcard/183/";

    public static void init(Context context) {
        if (Clock.useAppPaths()) {
            baseDir = AppPaths.filesRoot;
            return;
        }
        baseDir = context.getFilesDir().getAbsolutePath() + "/";
    }

    public static String getSourceDir() {
        final String dir = baseDir + "source/";
        ensureDir(dir);
        return dir;
    }

    /**
     * Under the same root this resolves to the same folder as AppDirs.getSoundsDir.
     */
    public static String getSoundsDir() {
        final String soundsDir = baseDir + "sounds/";
        ensureDir(soundsDir);
        return soundsDir;
    }

    public static String getSoundsLiveLinkDir() {
        final String liveLinkDir = baseDir + "soundsliveLink/";
        ensureDir(liveLinkDir);
        return liveLinkDir;
    }

    public static String getLiveSoundsDir() {
        final String liveSoundsDir = baseDir + "livesounds/";
        ensureDir(liveSoundsDir);
        return liveSoundsDir;
    }

    /**
     * Returns the File even when creation fails: the false result of mkdirs and any exception are
     * both discarded, so callers cannot tell whether the folder exists.
     */
    public static File ensureDir(final String dir) {
        File file = new File(dir);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception ignored) {
        }
        return file;
    }
}
