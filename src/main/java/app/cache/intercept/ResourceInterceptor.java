/*
 * Answers WebView resource requests from a local cache. Both the platform request type and the
 * second WebView SDK's request type are reduced to a URL string and passed through
 * openCacheStream. That method applies three gates in order: the cache is enabled in
 * H5CacheManager, the URL path is under "/static" and ends in a file name, and the extension is
 * not "html". Only then does openCachedFile ask for a stream. A non-null stream is wrapped in a
 * response whose MIME type comes from the URL's extension, while null lets the WebView load the
 * resource normally. The class keeps no state of its own.
 */
package app.cache.intercept;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.cache.H5CacheManager;
import com.dorvinia.lizhifm.sdk.webview.cache.persistence.bean.CacheInfo;

import app.cache.util.H5CacheFiles;
import app.cache.util.MimeTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResourceInterceptor {

    /**
     * Looks the URL up in the cache data manager and opens the file whose path is stored in the
     * entry's etag field. Returns null when there is no entry, no such file, or the open fails.
     */
    private final InputStream openCachedFile(String url) {
        CacheInfo cacheInfo = H5CacheManager.Companion.getCacheDataManager().getCacheInfo(url);
        FileInputStream fis = null;
        if (cacheInfo != null) {
            File file = new File(cacheInfo.getEtag());
            // A file removed between this check and the open still lands in the catch below and
            // yields null.
            if (file.exists()) {
                try {
                    Logz.tag("LZRushWeb").info("getResByUrl = %s", file.getPath());
                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    Logz.tag("LZRushWeb").error(e);
                }
            }
        }
        return fis;
    }

    private final InputStream openCacheStream(String url) {
        // Checked first, so a disabled cache costs no URL parsing or lookup.
        if(!H5CacheManager.Companion.isCacheEnable()) {
            return null;
        }

        // only resources under a "/static" path are cached
        if (H5CacheFiles.INSTANCE.getResourcePath(url).length() == 0) {
            return null;
        }

        // html pages are never served from the cache
        String fileExtension = MimeTypes.getFileExtension(url);
        // Case-insensitive in effect, because getFileExtension lowercases the URL:
        // ".../static/Index.HTML" gives "html" and is skipped.
        if (Intrinsics.areEqual(fileExtension,"html")) {
            return null;
        }
        return openCachedFile(url);
    }

    /**
     * Entry point for the platform WebViewClient callback; the annotation marks that the request
     * URL accessor used here needs API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public final WebResourceResponse shouldInterceptRequest(@NotNull WebResourceRequest request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        String url = request.getUrl().toString();
        Intrinsics.checkExpressionValueIsNotNull(url, "request.url.toString()");
        return interceptUrl(url);
    }

    @Nullable
    public final WebResourceResponse interceptUrl(@NotNull String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Timing starts before the lookup, and the cost is logged only on a cache hit; a miss
        // returns null without logging.
        long time = System.currentTimeMillis();
        InputStream inputStream = openCacheStream(url);
        if (inputStream != null) {
            Logz.tag("LZRushWeb").info("intercept cost time = " + (System.currentTimeMillis() - time));
            // The encoding argument is an empty string, and the MIME type is derived from the URL
            // extension, so an extension with no MimeTypeMap mapping gives a null MIME type.
            return new WebResourceResponse(MimeTypes.getMimeTypeByUrl(url), "", inputStream);
        }
        return null;
    }

    /**
     * Same flow as shouldInterceptRequest, for the second WebView SDK's request and response
     * types.
     */
    @Nullable
    public final com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptTbsRequest(@NotNull com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        String url = request.getUrl().toString();
        Intrinsics.checkExpressionValueIsNotNull(url, "request.url.toString()");
        return interceptTbsUrl(url);
    }

    @Nullable
    public final com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptTbsUrl(@NotNull String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        InputStream inputStream = openCacheStream(url);
        if (inputStream != null) {
            return new com.tencent.smtt.export.external.interfaces.WebResourceResponse(MimeTypes.getMimeTypeByUrl(url), "", inputStream);
        }
        return null;
    }
}
