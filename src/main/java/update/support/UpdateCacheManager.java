/*
 * Resolves and creates the app's cache and files directories when the lazily created singleton is
 * first built. It prefers external storage and falls back to internal storage when external
 * returns null. getTmpDir adds a tmp subfolder under the cache path.
 */
package update.support;

import sdk.platform.AppContext;
import app.base.util.FileUtils;

import java.io.File;

public class UpdateCacheManager {
    /**
     * Static but filled in by the instance constructor, so it is null until getInstance() has run
     * once.
     */
    public static String cacheDirPath;

    public static String filesDirPath;

    public String tmpDirPath;

    public static UpdateCacheManager getInstance() {
        return UpdateCacheManager.Holder.getInstance();
    }

    /**
     * The holder class loads only on the first getInstance() call, so the instance is created
     * lazily during class initialisation.
     */
    public static class Holder {

        public static final UpdateCacheManager INSTANCE = new UpdateCacheManager();

        public static UpdateCacheManager getInstance() {
            return INSTANCE;
        }
    }

    public UpdateCacheManager() {
        initDirs();
    }

    // getExternalCacheDir(): 位于 Android/data/packageName/cache，卸载时会自动清除，适合存较大的文件，如apk
    // getExternalFilesDir(): 位于 Android/data/packageName/files

    private void initDirs() {
        File cacheRoot = AppContext.getContext().getExternalCacheDir();
        if (cacheRoot == null) {
            cacheRoot = AppContext.getContext().getCacheDir();
        }
        File filesRoot = AppContext.getContext().getExternalFilesDir(null);
        if (filesRoot == null) {
            filesRoot = AppContext.getContext().getFilesDir();
        }
        // The trailing slash lets callers append names directly, as in cacheDirPath + "tmp/".
        cacheDirPath = cacheRoot.getAbsolutePath() + "/";
        filesDirPath = filesRoot.getAbsolutePath() + "/";
        File dir = new File(cacheDirPath);
        // 如果目录不存在，则创建多级文件夹
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(filesDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public String getTmpDir() {
        // Recomputed and passed to FileUtils.makeDirs on every call, not only the first.
        tmpDirPath = cacheDirPath + "tmp/";
        FileUtils.makeDirs(tmpDirPath);
        return tmpDirPath;
    }
}
