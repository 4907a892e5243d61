/*
 * Computes where cached files live and which file name a URL maps to. The root is the folder given
 * to setCacheRootDir if one was set. Otherwise it is an "h5cache" folder under the external cache
 * directory when that exists and is writable, else under the internal cache directory.
 * getVersionDir appends the version number under that root, and getResourcePath reduces a URL to
 * the last segment of a "/static" path. The override lives in the shared INSTANCE, so it affects
 * every caller.
 */
package app.cache.util;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;


import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class H5CacheFiles {
    public static final String CACHE_DIR_NAME = "h5cache";

    public static final H5CacheFiles INSTANCE = new H5CacheFiles();

    /** The cache folder set through RushWeb.setCacheDir; null keeps the default below. */
    private String cacheRootDir;

    /**
     * After this call, getCacheRootDir returns dir unchanged for any context, without appending
     * "h5cache".
     */
    public final void setCacheRootDir(@NotNull String dir) {
        Intrinsics.checkParameterIsNotNull(dir, "dir");
        cacheRootDir = dir;
    }

    @NotNull
    public final String getCacheRootDir(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (cacheRootDir != null) {
            return cacheRootDir;
        }

        // getExternalCacheDir can return null, for example when external storage is unavailable,
        // hence the null and canWrite checks before falling back to getCacheDir.
        File externalCacheDir = context.getExternalCacheDir();

        String cacheDir = externalCacheDir != null &&
                externalCacheDir.canWrite() ? externalCacheDir.getAbsolutePath() : context.getCacheDir().getAbsolutePath();

        return cacheDir + File.separator + CACHE_DIR_NAME;
    }

    @NotNull
    public final String getVersionDir(@NotNull Context context, int version) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Example: version 3 with the default internal root gives <cacheDir>/h5cache/3.
        return getCacheRootDir(context) + File.separator + String.valueOf(version);
    }

    /**
     * Returns the file name of a resource under "/static", or "" if the url is not such a resource.
     */
    @NotNull
    public final String getResourcePath(@NotNull String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        try {
            URL parsedUrl = new URL(url);
            String path = parsedUrl.getPath();
            Intrinsics.checkExpressionValueIsNotNull(path, "path");
            // The prefix test is case-sensitive, so "/Static/a.js" yields "".
            if (StringsKt.startsWith(path, "/static", false)) {
                int idx = path.lastIndexOf("/") + 1;
                // Rejects paths that end in a slash: "/static/js/" has nothing after the last
                // slash and returns "", while "/static/js/app.js?v=1" gives "app.js" because
                // getPath drops the query.
                if (path.length() - idx > 0) {
                    return path.substring(path.lastIndexOf("/") + 1);
                }
            }
        } catch (MalformedURLException e) {
            // A malformed URL is logged and treated as not cacheable by returning "".
            Logz.tag("LZRushWeb").error(e);
        }
        return "";
    }
}
