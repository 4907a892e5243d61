/*
 * Runs checkCacheFileSize on the H5CacheManager's cache data manager with the application context.
 * The Runnable holds no state. CacheDownloader submits the shared INSTANCE to the IO executor
 * after each queue ends, cancelling an earlier run that has not finished.
 */
package app.webview.cache.download;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.cache.H5CacheManager;
import com.dorvinia.lizhifm.sdk.webview.cache.persistence.CacheDataManager;

import sdk.platform.AppContext;
import app.webview.cache.WebCacheConstants;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteCheckTask implements Runnable {
    public static final DeleteCheckTask INSTANCE = new DeleteCheckTask();

    @Override
    public final void run() {
        Logz.tag(WebCacheConstants.TAG).debug("startDeleteCheck");
        CacheDataManager cacheDataManager = H5CacheManager.INSTANCE.getCacheDataManager();
        Context context = AppContext.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "ApplicationContext.getContext()");
        cacheDataManager.checkCacheFileSize(context);
    }
}
