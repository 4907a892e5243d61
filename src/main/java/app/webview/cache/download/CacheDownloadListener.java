/*
 * Handles per-file okdownload callbacks that finish or retry each cache download. On success it
 * looks up the CacheFileTask by the task tag (its URL) in the map shared with
 * CacheDownloader.pendingTasks. It then renames the temporary file to the final name, records the
 * file in the cache data manager and drops the resource from the manager's download set. On an
 * ERROR end it counts down the retry and network-failure tags that CacheDownloader set and
 * re-enqueues the task with this listener until retries run out. Connection and fetch callbacks
 * only null-check their arguments.
 */
package app.webview.cache.download;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.cache.H5CacheManager;
import com.dorvinia.lizhifm.sdk.webview.cache.request.ResponseCacheInfoBean;

import sdk.platform.AppContext;
import app.core.NetworkUtils;
import app.webview.cache.WebCacheConstants;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CacheDownloadListener implements DownloadListener {

    /**
     * The same map instance that CacheDownloader passes in, keyed by URL, so lookups also see
     * entries added by later startDownload calls.
     */
    public final HashMap<String, CacheFileTask> cacheFileTaskSet;

    public CacheDownloadListener(@NotNull HashMap<String, CacheFileTask> cacheFileTaskSet) {
        Intrinsics.checkParameterIsNotNull(cacheFileTaskSet, "cacheFileTaskSet");
        this.cacheFileTaskSet = cacheFileTaskSet;
    }

    /**
     * Copies the download set into a mutable set, removes the resource and writes the whole set
     * back; being synchronized on this listener keeps its own callbacks from interleaving that
     * copy-modify-write.
     */
    private final synchronized void removeFromCache(ResponseCacheInfoBean.CacheResource resource) {
        Set set;
        set = CollectionsKt.toMutableSet(H5CacheManager.INSTANCE.getCacheDataManager().getDownloadSet());
        set.remove(resource);
        H5CacheManager.INSTANCE.getCacheDataManager().setDownloadSet(set);
    }

    @Override
    public void connectEnd(@NotNull DownloadTask task, int blockIndex, int responseCode, @NotNull Map<String, List<String>> responseHeaderFields) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(responseHeaderFields, "responseHeaderFields");
    }

    @Override
    public void connectStart(@NotNull DownloadTask task, int blockIndex, @NotNull Map<String, List<String>> requestHeaderFields) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(requestHeaderFields, "requestHeaderFields");
    }

    @Override
    public void connectTrialEnd(@NotNull DownloadTask task, int responseCode, @NotNull Map<String, List<String>> responseHeaderFields) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(responseHeaderFields, "responseHeaderFields");
    }

    @Override
    public void connectTrialStart(@NotNull DownloadTask task, @NotNull Map<String, List<String>> requestHeaderFields) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(requestHeaderFields, "requestHeaderFields");
    }

    @Override
    public void downloadFromBeginning(@NotNull DownloadTask task, @NotNull BreakpointInfo info, @NotNull ResumeFailedCause cause) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(info, "info");
        Intrinsics.checkParameterIsNotNull(cause, "cause");
    }

    @Override
    public void downloadFromBreakpoint(@NotNull DownloadTask task, @NotNull BreakpointInfo info) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(info, "info");
    }

    @Override
    public void fetchEnd(@NotNull DownloadTask task, int blockIndex, long contentLength) {
        Intrinsics.checkParameterIsNotNull(task, "task");
    }

    @Override
    public void fetchProgress(@NotNull DownloadTask task, int blockIndex, long increaseBytes) {
        Intrinsics.checkParameterIsNotNull(task, "task");
    }

    @Override
    public void fetchStart(@NotNull DownloadTask task, int blockIndex, long contentLength) {
        Intrinsics.checkParameterIsNotNull(task, "task");
    }

    @Override
    public void taskEnd(@NotNull DownloadTask task, @NotNull EndCause cause, @Nullable Exception realCause) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Intrinsics.checkParameterIsNotNull(cause, "cause");
        // Success is judged by StatusUtil.isCompleted on the task, not by the cause argument.
        if (StatusUtil.isCompleted(task)) {
            Logz.tag(WebCacheConstants.TAG).info("download taskCompleted=%s", task.getTag().toString());
            CacheFileTask cacheFileTask = this.cacheFileTaskSet.get(task.getTag().toString());
            // With no entry for this URL there is nothing to rename, so the completed download is
            // not registered.
            if (cacheFileTask == null) {
                return;
            }
            Intrinsics.checkExpressionValueIsNotNull(cacheFileTask, "cacheFileTaskSet[task.tag.toString()] ?: return");
            File file = cacheFileTask.getTempFile();
            try {
                // The file is registered and removed from the download set only when renameTo
                // succeeds; a failed rename leaves the .tmp file and the download-set entry in
                // place.
                if (file.renameTo(cacheFileTask.getFinalFile())) {
                    H5CacheManager.INSTANCE.getCacheDataManager().add(cacheFileTask.getUrl(), cacheFileTask.getFinalFile().getPath(), cacheFileTask.getPriority());
                    Logz.tag(WebCacheConstants.TAG).info("download renameSuccess=%s", cacheFileTask.getFinalFile().getPath());
                    removeFromCache(cacheFileTask.toCacheResource());
                }

            } catch (Exception e) {
                Logz.tag(WebCacheConstants.TAG).error(e);
            }
        } else {
            Logz.tag(WebCacheConstants.TAG).warn("download failed taskEnd=%s cause=%s realCause=%s", task.getTag().toString(), cause.name(), realCause != null ? realCause.getMessage() : null);
            // Only EndCause.ERROR leads to a retry; other causes such as CANCELED are only logged.
            if (cause == EndCause.ERROR) {
                Object retryTag = task.getTag(CacheDownloader.RETRY_COUNT_TAG);
                // A tag that is missing or is not an Integer reads as null.
                Integer retryCount = (Integer) (!(retryTag instanceof Integer) ? null : retryTag);
                Object failTag = task.getTag(CacheDownloader.NET_FAIL_TAG);

                Integer netFailCount = (Integer) (failTag instanceof Integer ? failTag : null);
                Logz.tag(WebCacheConstants.TAG).warn("download failed retryCnt = " + retryCount + " hasNetFailTimes = " + netFailCount);
                // Worked example with both tags starting at 3 and the network up: the first
                // failure moves retry and net-fail to 2, and the second moves both to 1. The third
                // failure reaches the retryCount <= 1 branch with equal counts, so the resource
                // leaves the download set. A null retry tag takes neither branch.
                if (retryCount != null && retryCount.intValue() > 1) {
                    task.addTag(CacheDownloader.RETRY_COUNT_TAG, retryCount.intValue() - 1);
                    if (NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                        // The net-fail count drops only while the network is connected; an absent
                        // tag counts as DEFAULT_RETRY_LIMIT (3) before one is subtracted.
                        task.addTag(CacheDownloader.NET_FAIL_TAG, (netFailCount != null ? netFailCount.intValue() : CacheDownloader.DEFAULT_RETRY_LIMIT) - 1);
                    }
                    task.enqueue(this);
                    Logz.tag(WebCacheConstants.TAG).warn("download retry, count = " + (retryCount.intValue() - 1));
                } else if (retryCount != null && retryCount.intValue() <= 1) {
                    // Equal counts mean every failure happened with the network up. If any failure
                    // happened offline, net-fail stays above retry and the resource stays in the
                    // download set.
                    if (Intrinsics.areEqual(netFailCount, retryCount)) {

                        CacheFileTask cacheFileTask = this.cacheFileTaskSet.get(task.getTag().toString());
                        if (cacheFileTask == null) {
                            return;
                        }
                        Intrinsics.checkExpressionValueIsNotNull(cacheFileTask, "cacheFileTaskSet[task.tag.toString()] ?: return");
                        removeFromCache(cacheFileTask.toCacheResource());
                        Logz.tag(WebCacheConstants.TAG).debug("download failed, remove download set " + cacheFileTask.getUrl());
                    }
                }
            }
        }
    }

    @Override
    public void taskStart(@NotNull DownloadTask task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        Logz.tag(WebCacheConstants.TAG).info("download taskStart=%s", task.getTag().toString());
    }
}
