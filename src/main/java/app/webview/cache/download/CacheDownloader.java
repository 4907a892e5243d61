/*
 * Runs one okdownload DownloadContext of cache files in parallel and watches download speed while
 * it runs. startDownload turns filtered CacheFileTasks into tagged DownloadTasks, stops any
 * running queue, notifies listeners and restarts a main-thread check loop. Each task's
 * CacheDownloadListener handles rename and retry, while the context listener forwards task ends.
 * At queue end the context listener schedules a DeleteCheckTask on the IO executor and stops the
 * check. The loop re-posts itself every checkInterval and calls stopDownload plus onPaused when
 * speed falls below minSpeed or quality stays unknown.
 */
package app.webview.cache.download;

import android.os.Handler;
import android.os.Looper;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadContextListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.webview.cache.RushWeb;
import app.webview.cache.WebCacheConstants;

import app.common.AppExecutors;
import bandwidth.NetworkBandwidth;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CacheDownloader 文件下载类
 */
public final class CacheDownloader {
    public interface CacheDownloadCallback {
        /**
         * 下载过滤回执
         */
        void onFilesFiltered(@NotNull List<CacheFileTask> filterFiles);

        /**
         * 下载暂停回执，回执内容为当其他条件满足的情况下，由于实时下载网速低于下载阈值，暂停下载队列
         *
         * @param context     暂停时的下载任务列表
         * @param networkRate 暂停时的网速
         */
        void onPaused(@Nullable DownloadContext context, double networkRate);

        /**
         * 下载结束回执，回执内容为全部结束（成功/失败），以及当时的下载任务列表
         */
        void onQueueEnd(@NotNull DownloadContext context);

        /**
         * 单个下载结果回执，结果内容为是生成的下载任务
         */
        void onTaskEnd(@NotNull DownloadContext context, @NotNull DownloadTask task, @NotNull EndCause cause, @Nullable Exception realCause, int remainCount);
    }

    public static final Companion Companion = new Companion(null);
    public static final int DEFAULT_RETRY_LIMIT = 3;
    /**
     * Keys for DownloadTask.addTag: 10 holds the remaining retries and 11 the network-failure
     * countdown. startDownload writes them as the literals 10 and 11, and CacheDownloadListener
     * reads them through these constants, so the values must stay in step.
     */
    public static final int NET_FAIL_TAG = 11;
    public static final int RETRY_COUNT_TAG = 10;
    /**
     * The current queue; it is null before the first start and is cleared again when that same
     * queue reports queueEnd.
     */
    public DownloadContext downloadContext;
    /**
     * The DeleteCheckTask submitted at the last queue end, cancelled if a newer queue end arrives
     * while it is still running.
     */
    public Future<?> deleteCheckFuture;
    /**
     * Seeds both retry tags, so with 3 each file gets three attempts in total before it is given
     * up.
     */
    public int maxNetFailTimes = 3;
    /**
     * URL to CacheFileTask map handed to every CacheDownloadListener; put replaces an entry with
     * the same URL, and no method here removes entries.
     */
    public HashMap<String, CacheFileTask> pendingTasks = new HashMap();
    public List<CacheDownloadCallback> listeners;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of UNKNOWN quality readings tolerated before pausing; the check counts it down across
     * runs of this downloader.
     */
    public int retryCount = 1;
    public boolean networkCheckEnabled = true;
    public double minSpeed = DownloadConstants.DEFAULT_SPEED_THRESHOLD;
    public long checkInterval = DownloadConstants.DEFAULT_CHECK_INTERVAL;
    /**
     * Holds 0 while bandwidth sampling is off and 1 while it is on; compareAndSet keeps
     * startSampling and stopSampling paired even when starts or stops repeat.
     */
    public final AtomicInteger checkCounter = new AtomicInteger(0);
    public final Runnable networkCheckTask = new Runnable() {
        @Override
        public final void run() {
            RushWeb rushWeb = RushWeb.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(rushWeb, "LZRushWeb.getInstance()");
            if (!rushWeb.isRunning()) {
                return;
            }
            if (!networkCheckEnabled) {
                return;
            }
            String quality = NetworkBandwidth.getConnectionQuality();
            // Bandwidth is reported in kilobits per second, and dividing by 8 gives KBps to
            // compare with minSpeed. For example, 4000 kbps becomes 500 KBps, which is below the
            // 550 default, so downloads pause.
            double speedKBps = NetworkBandwidth.getDownloadKBitsPerSecond() / 8.0;
            Logz.tag(WebCacheConstants.TAG).warn("network quality = " + quality + ", speed = " + speedKBps + "KBps");

            Boolean stopCheck = null;
            // With retryCount at 1, the first UNKNOWN reading only uses up the retry and keeps
            // checking; the next UNKNOWN reading forces a pause.
            if (Intrinsics.areEqual(quality, ConnectionQuality.UNKNOWN.toString())) {
                if (retryCount > 0) {
                    Logz.tag(WebCacheConstants.TAG).warn("network quality unknown, retry times = " + retryCount);
                    retryCount--;
                    stopCheck = false;
                } else {
                    stopCheck = true;
                }
            }
            // A speed of 0 or below is not counted as slow, so in that state only the UNKNOWN path
            // can pause downloads.
            if (((speedKBps > ((double) 0) && speedKBps < minSpeed) || Intrinsics.areEqual(stopCheck, true))) {
                Logz.tag(WebCacheConstants.TAG).warn("pause download because of the poor network");
                stopDownload();
                List<CacheDownloadCallback> list = listeners;
                if (list != null) {
                    for (CacheDownloadCallback listener : list) {
                        listener.onPaused(downloadContext, speedKBps);
                    }
                }
            } else {
                // On a healthy reading the check is posted again, so it repeats every
                // checkInterval until a pause, disabling, isRunning turning false, or queue end.
                startCheckNetwork();
            }
        }
    };

    /**
     * Posts nothing while checks are disabled; sampling starts only on the 0 to 1 transition, so a
     * repeated call only queues another delayed check.
     */
    private final void startCheckNetwork() {
        if (!networkCheckEnabled) {
            return;
        }
        if (checkCounter.compareAndSet(0, 1)) {
            NetworkBandwidth.startSampling();
        }
        Logz.tag(WebCacheConstants.TAG).info("startCheckNetwork NetworkBandwidth.startSampling");
        handler.postDelayed(networkCheckTask, checkInterval);
    }

    /**
     * Removes every pending check from the handler and stops sampling only if it was running.
     */
    private final void stopCheckNetwork() {
        handler.removeCallbacks(networkCheckTask);
        if (checkCounter.compareAndSet(1, 0)) {
            NetworkBandwidth.stopSampling();
        }
    }

    public final void addListener(@NotNull CacheDownloadCallback listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        List<CacheDownloadCallback> list = listeners;
        if (list == null) {
            // The list is created on the first listener; until then every notification loop finds
            // null and calls no one.
            listeners = CollectionsKt.mutableListOf(listener);
        } else if (list != null) {
            list.add(listener);
        }
    }

    @Nullable
    public final Unit clearListeners() {
        List<CacheDownloadCallback> list = listeners;
        if (list != null) {
            list.clear();
            return Unit.INSTANCE;
        }
        return null;
    }

    public final double getMinSpeed() {
        return minSpeed;
    }

    public final long getCheckInterval() {
        return checkInterval;
    }

    public final boolean isDownloading() {
        return downloadContext != null ? downloadContext.isStarted() : false;
    }

    public final boolean isNetworkCheckEnabled() {
        return networkCheckEnabled;
    }

    public final void removeListener(@NotNull CacheDownloadCallback listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        List<CacheDownloadCallback> list = listeners;
        if (list != null) {
            list.remove(listener);
        }
    }

    public final void setNetworkCheckEnabled(boolean enabled) {
        networkCheckEnabled = enabled;
    }

    /**
     * Non-positive values are ignored and keep the previous threshold; setCheckInterval treats its
     * argument the same way.
     */
    public final void setMinSpeed(double block) {
        if (block > 0) {
            minSpeed = block;
        }
    }

    public final void setCheckInterval(long max) {
        if (max > 0L) {
            checkInterval = max;
        }
    }

    public final void startDownload(@NotNull List<CacheFileTask> filterFilesTask) {
        Intrinsics.checkParameterIsNotNull(filterFilesTask, "filterFilesTask");
        // An empty list changes nothing: listeners are not called and a running queue keeps going.
        if (filterFilesTask.isEmpty()) {
            return;
        }
        // Posting stop then start removes any queued check and restarts sampling, so at most one
        // check is pending for the new queue.
        AppExecutors.LivePlayerListener.post(new Runnable() {
            @Override
            public final void run() {
                List<CacheDownloadCallback> list = listeners;
                if (list != null) {
                    for (CacheDownloadCallback listener : list) {
                        listener.onFilesFiltered(filterFilesTask);
                    }
                }
                stopCheckNetwork();
                startCheckNetwork();
            }
        });
        DownloadContext downloadContext = this.downloadContext;
        // Only one queue runs at a time, so a started queue is stopped before the new one is
        // built.
        if (downloadContext != null && downloadContext.isStarted()) {
            downloadContext.stop();
        }
        DownloadContext.QueueSet queueSet = new DownloadContext.QueueSet();
        // With auto-callback off, callbacks arrive on okdownload's worker threads rather than the
        // UI thread.
        queueSet.setAutoCallbackToUIThread(false);
        DownloadContext.Builder builder = queueSet.commit();
        for (CacheFileTask cacheFileTask : filterFilesTask) {
            // Skips tasks that have an empty URL, priority -1 or an empty file name.
            if (!(cacheFileTask.getUrl().length() == 0) && cacheFileTask.getPriority() != -1) {
                if (cacheFileTask.getFileName().length() == 0) {
                    continue;
                }
                File file = cacheFileTask.getDirectoryFile();
                String tempFileName = cacheFileTask.getTempFileName();
                DownloadTask.Builder taskBuilder = new DownloadTask.Builder(cacheFileTask.getUrl(), file);
                // Downloads go to the .tmp name, and CacheDownloadListener renames the file to its
                // final name on success.
                taskBuilder.setFilename(tempFileName);
                DownloadTask task = taskBuilder.build();
                Intrinsics.checkExpressionValueIsNotNull(task, "task");
                // The URL becomes the task tag, which CacheDownloadListener uses to find this
                // CacheFileTask in pendingTasks.
                task.setTag(cacheFileTask.getUrl());
                task.addTag(10, maxNetFailTimes);
                task.addTag(11, maxNetFailTimes);
                pendingTasks.put(cacheFileTask.getUrl(), cacheFileTask);
                builder.bindSetTask(task);
            }
        }
        builder.setListener(new DownloadContextListener() {
            @Override
            public void queueEnd(@NotNull DownloadContext context) {
                Intrinsics.checkParameterIsNotNull(context, "context");
                Logz.tag(WebCacheConstants.TAG).debug("Cache download queue end");
                // The current queue's reference is cleared before listeners run, so isDownloading
                // reads false inside onQueueEnd.
                boolean current = CacheDownloader.this.downloadContext == context;
                if (current) {
                    CacheDownloader.this.downloadContext = null;
                }
                // Cancels a size check from an earlier queue that is still running, so only the
                // newest one continues.
                Future<?> future = deleteCheckFuture;
                if (!(future == null || future.isDone())) {
                    future.cancel(true);
                    Logz.tag(WebCacheConstants.TAG).debug("cancel previous delete check task");
                }
                deleteCheckFuture = ThreadExecutor.IO.submit(DeleteCheckTask.INSTANCE);
                List<CacheDownloadCallback> list = listeners;
                if (list != null) {
                    for (CacheDownloadCallback listener : list) {
                        listener.onQueueEnd(context);
                    }
                }
                // A stale queue that a later startDownload has already replaced must not stop the
                // network check belonging to the newer queue.
                if (current) {
                    CacheDownloader.this.downloadContext = null;
                    stopCheckNetwork();
                }
            }

            @Override
            public void taskEnd(@NotNull DownloadContext context, @NotNull DownloadTask task, @NotNull EndCause cause, @Nullable Exception realCause, int remainCount) {
                Intrinsics.checkParameterIsNotNull(context, "context");
                Intrinsics.checkParameterIsNotNull(task, "task");
                Intrinsics.checkParameterIsNotNull(cause, "cause");
                List<CacheDownloadCallback> list = listeners;
                if (list != null) {
                    for (CacheDownloadCallback listener : list) {
                        listener.onTaskEnd(context, task, cause, realCause, remainCount);
                    }
                }
            }
        });
        DownloadContext context = builder.build();
        this.downloadContext = context;
        if (context != null) {
            // Each start creates a new per-task listener that shares the same pendingTasks map.
            context.startOnParallel(new CacheDownloadListener(pendingTasks));
        }
    }

    @Nullable
    public final Unit stopDownload() {
        DownloadContext downloadContext = this.downloadContext;
        if (downloadContext != null) {
            downloadContext.stop();
            return Unit.INSTANCE;
        }
        return null;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
