/*
 * Describes one resource to cache. From a URL and a priority, the constructor derives a hashed
 * file name, a .tmp name for the download in progress and a directory that
 * H5CacheFiles.getVersionDir picks for that priority. CacheDownloader downloads into getTempFile,
 * and CacheDownloadListener renames that file to getFinalFile. The listener then uses
 * toCacheResource to drop the URL from the manager's download set.
 */
package app.webview.cache.download;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.cache.request.ResponseCacheInfoBean;

import app.webview.cache.WebCacheConstants;
import app.cache.util.H5CacheFiles;
import app.cache.util.MimeTypes;

import sdk.platform.AppContext;
import app.util.FileMd5Util;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 缓存文件Task类
 */
public final class CacheFileTask {
    @NotNull
    public String directory ;
    @NotNull
    public String fileName ;
    public int priority ;
    @NotNull
    public String tempFileName ;
    @NotNull
    public String url ;
    /**
     * The name is the MD5 of the URL plus its MIME-derived extension; for example, hash h and
     * extension js give h.js and h.js.tmp. If hashing or the extension lookup throws,
     * H5CacheFiles.getResourcePath(url) is used instead. Directory and names are fixed here, so
     * later setUrl or setPriority calls change neither.
     */
    public CacheFileTask(@NotNull String url, int priority) {
        directory = "";
        fileName  = "";
        tempFileName = "";
        this.priority = -1;
        this.url = "";
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.url = url;
        this.priority = priority;
        try {
            fileName = FileMd5Util.getMd5(this.url) + "." + MimeTypes.getFileExtension(this.url);
        } catch (Exception e) {
            Logz.tag(WebCacheConstants.TAG).error((Throwable) e);
            fileName = H5CacheFiles.INSTANCE.getResourcePath(this.url);
        }
        tempFileName = fileName + ".tmp";
        H5CacheFiles cacheFiles = H5CacheFiles.INSTANCE;
        Context context = AppContext.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "ApplicationContext.getContext()");
        this.directory = cacheFiles.getVersionDir(context, this.priority);
    }

    @NotNull
    public final String getDirectory() {
        return this.directory;
    }

    @NotNull
    public final File getDirectoryFile() {
        return new File(this.directory);
    }

    @NotNull
    public final File getFinalFile() {
        // The final and temp files share one directory, so the rename on success stays within it.
        return new File(this.directory + File.separator + this.fileName);
    }

    @NotNull
    public final String getFileName() {
        return this.fileName;
    }

    public final int getPriority() {
        return this.priority;
    }

    @NotNull
    public final File getTempFile() {
        return new File(this.directory + File.separator + this.tempFileName);
    }

    @NotNull
    public final String getTempFileName() {
        return this.tempFileName;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setUrl(@NotNull String url) {
        Intrinsics.checkParameterIsNotNull(url, "<set-?>");
        this.url = url;
    }

    @NotNull
    public final ResponseCacheInfoBean.CacheResource toCacheResource() {
        // Builds a fresh resource carrying only the URL and priority.
        ResponseCacheInfoBean.CacheResource resource = new ResponseCacheInfoBean.CacheResource();
        resource.setUrl(this.url);
        resource.setPriority(this.priority);
        return resource;
    }
}
