/*
 * Serves experiment flags to callers from a process-wide instance, keeping the last stored flags
 * in memory for up to ten seconds. Each getFlags call first lets fetchIfNeeded start a server or
 * foreground request, then either reuses cachedFlags or reloads them from local storage through
 * ExperimentFlags.loadLocalFlags. ExperimentFlags calls markStale when new flags are saved, which
 * forces the next getFlags to reload from storage even inside the ten-second window.
 */
package app.core;

import org.json.JSONObject;

import app.core.api.ExperimentResult;

/**
 * Flag 缓存实现
 */
public class ExperimentCache {

    public static class InstanceHolder {
        public static final ExperimentCache instance = new ExperimentCache();

        public static ExperimentCache get() {
            return instance;
        }
    }

    private static final int CACHE_INTERVAL = 10000; // 10 seconds
    public JSONObject cachedFlags;
    public long cacheTime;
    public boolean cacheStale;

    public ExperimentCache() {
    }

    /**
     * 得到单例对象
     */
    public static ExperimentCache getInstance() {
        return InstanceHolder.get();
    }

    public ExperimentResult getFlags() {
        try {
            fetchIfNeeded();
            // Reuse needs all three: flags loaded, age at most CACHE_INTERVAL, and not stale; e.g.
            // loaded at t, a call at t+9999 ms reuses memory while one at t+10001 ms reloads.
            if (cachedFlags != null
                    && System.currentTimeMillis() - cacheTime <= CACHE_INTERVAL
                    && !cacheStale) {
                ExperimentResult result = new ExperimentResult(cachedFlags);
                result.setStatus("EXPERIMENT_OK");
                AdhocLog.log("from memory cache");
                return result;
            } else {
                return fetchFlags();
            }
        } catch (Throwable e) {
            AdhocLog.logThrowable(e);
            return ExperimentResult.empty();
        }
    }

    private ExperimentResult fetchFlags() {
        JSONObject flags = ExperimentFlags.loadLocalFlags();
        cacheTime = System.currentTimeMillis();
        cacheStale = false;
        if (flags != null) {
            this.cachedFlags = flags;
            ExperimentResult result = new ExperimentResult(flags);
            result.setStatus("EXPERIMENT_OK");
            return result;
        }
        return ExperimentResult.empty();
    }


    /**
     * 根据前后台判断请求类型
     */
    public void fetchIfNeeded() {
        // 串行锁
        synchronized (this) {
            // Inside the lock only the server check runs; when it holds, the background fetch is
            // started and the foreground checks below are skipped.
            if (FetchPolicy.shouldFetchFromServer()) {
                ExperimentFlags.fetchFromServer();
                return;
            }
        }

        // 前台请求实验
        if (!FetchPolicy.isForegroundRequestEnabled()) {
            return;
        }

        if (!FetchPolicy.isRequestDue()) {
            // 未到请求时间
            return;
        }

        FetchPolicy.request();
    }

    /**
     * 刷新实验
     */
    public void refreshIfNeeded() {
        if (AppForeground.isForeground()) {
            fetchIfNeeded();
            return;
        }

        if (FetchPolicy.isRequestDue()) {
            FetchPolicy.request();
        }
    }


    public void markStale() {
        cacheStale = true;
    }
}
