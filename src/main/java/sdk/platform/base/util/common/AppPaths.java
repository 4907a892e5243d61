package sdk.platform.base.util.common;

import android.content.Context;

import java.io.File;

import sdk.platform.AppContext;

/**
 * The app's storage folders, each ending with "/". The app's folder on external storage is used
 * while that storage is mounted (see Clock.useExternalStorage), else the private folders.
 * Read once, when the class is first used, from AppContext.
 */
public final class AppPaths {
    /** The app's folder on external storage, or its private files folder. */
    public static final String externalDir;
    public static final String EXTERNAL_FILE_DIR;
    /** The root that all app files go under. */
    public static final String ROOT_DIR;
    public static final String filesRoot;
    public static final String cacheRoot;
    /** The parent of the app's files and cache folders. */
    public static final String overrideRoot;
    public static final String cachePath;
    public static final String dbDir;
    public static final String zipDir;
    public static final String unzipDir;
    public static final String effectDir;
    public static final String svgaRootDir;

    static {
        Context context = AppContext.getContext();
        File files = Clock.useExternalStorage() ? context.getExternalFilesDir(null) : null;
        File cache = Clock.useExternalStorage() ? context.getExternalCacheDir() : null;
        externalDir = dir(files != null ? files : context.getFilesDir());
        EXTERNAL_FILE_DIR = externalDir;
        ROOT_DIR = externalDir;
        filesRoot = externalDir;
        cacheRoot = dir(cache != null ? cache : context.getCacheDir());
        overrideRoot = dir(new File(filesRoot).getParentFile());
        cachePath = cacheRoot + "image/";
        dbDir = dir(context.getDatabasePath("db").getParentFile());
        zipDir = filesRoot + "effect/zip/";
        unzipDir = filesRoot + "effect/unzip/";
        effectDir = unzipDir;
        svgaRootDir = filesRoot + "svga/";
    }

    private AppPaths() {
    }

    private static String dir(File file) {
        return file.getAbsolutePath() + "/";
    }

    /** The app's database file. */
    public static String getDbPath() {
        return dbDir + AppContext.getPackageName() + ".db";
    }
}
