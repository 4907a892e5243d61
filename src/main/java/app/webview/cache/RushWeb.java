/*
 * Provides a chainable facade over the shared H5CacheManager for pre-caching web resources.
 * Setters forward cache size, age, speed threshold and check interval to the manager, and the
 * cache root directory goes to H5CacheFiles. Start, pause, stop and status calls delegate to the
 * manager. Priority, retry count, user agent and extra info are only kept in fields of this
 * object, and the class's own methods pass them nowhere else. Listeners added here are handed to
 * the manager's addDownloadListener and removed through removeDownloadListener.
 */
package app.webview.cache;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dorvinia.lizhifm.sdk.webview.cache.H5CacheManager;

import app.cache.util.H5CacheFiles;
import app.webview.cache.download.CacheDownloader;

import app.common.AppExecutors;

/**
 * WebCache 对外接口
 */
public class RushWeb {
    /**
     * Assigned H5CacheManager.INSTANCE in the constructor, so every RushWeb starts out sharing one
     * manager and its state.
     */
    public H5CacheManager cacheManager;
    public JsonObject extraInfo;
    public int priority;
    public int retryCount;
    public String userAgent;

    /**
     * RushWeb 单例
     */
    public static class Holder {
        /**
         * Created when Holder is first initialised, which happens on the first getInstance call or
         * any other first access to Holder.
         */
        public static RushWeb INSTANCE = new RushWeb();

        public static RushWeb getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Defaults are no extra info, priority 0, retry count 0 and an empty user agent, and these are
     * what the getters return until a setter runs.
     */
    public RushWeb() {
        cacheManager = H5CacheManager.INSTANCE;
        extraInfo = null;
        priority = 0;
        retryCount = 0;
        userAgent = "";
    }

    /**
     * 获取单例
     */
    public static RushWeb getInstance() {
        return Holder.getInstance();
    }

    /**
     * 设置本地缓存磁盘占用阈值
     *
     * @param size 磁盘占用上限
     * @return 单例本身
     */
    public RushWeb setMaxCacheSize(long size) {
        cacheManager.setCacheMaxSize(size);
        return this;
    }

    /**
     * 设置本地缓存文件夹
     *
     * @param dir 文件缓存文件夹
     * @return 单例本身
     */
    public RushWeb setCacheDir(String dir) {
        // The root directory is stored on the H5CacheFiles singleton, not on the manager.
        H5CacheFiles.INSTANCE.setCacheRootDir(dir);
        return this;
    }

    /**
     * 设置本地缓存时限
     *
     * @param age 缓存有效时间
     * @return 单例本身
     */
    public RushWeb setMaxAge(long age) {
        cacheManager.setDeleteTimeInterval(age);
        return this;
    }

    /**
     * WebView 将通过此 UA 资源缓存请求
     *
     * @param userAgent 配置请求UA
     * @return 单例本身
     */
    public RushWeb setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * 设置预缓存时 网络质量阈值
     *
     * @return 单例本身
     */
    public RushWeb setConnectionThreshold(double threshold) {
        // getConnectionThreshold reads this value back from the manager, so both ends see the same
        // threshold.
        cacheManager.setMinDownloadSpeedRequirement(threshold);
        return this;
    }

    /**
     * 设置预缓存时 网络状况质量自检时限
     */
    public RushWeb setTimeout(long timeout) {
        cacheManager.setNetCheckInterval(timeout);
        return this;
    }

    /**
     * 设置预缓存时 优先级
     */
    public RushWeb setPriority(int priority) {
        this.priority = priority;
        return this;
    }


    /**
     * 设置预缓存监听器
     */
    public RushWeb addListener(CacheDownloader.CacheDownloadCallback listener) {
        cacheManager.addDownloadListener(listener);
        return this;
    }

    /**
     * 开启预缓存
     */
    public void startCache() {
        // Requests the file list with argument 3; setMaxRetry and startDelayed make exactly the
        // same call.
        cacheManager.requestFileList(3);
    }

    /**
     * 暂停预缓存
     */
    public RushWeb pauseCache() {
        cacheManager.pauseDownload();
        return this;
    }

    /**
     * 停止缓存
     */
    public void stopCache() {
        // stopCache and cancelCache both call disableCache, so the two behave identically.
        cacheManager.disableCache();
    }

    /**
     * 生效预缓存
     */
    public RushWeb resumeCache() {
        cacheManager.disableDownloadNetCheck();
        return this;
    }

    /**
     * 取消缓存
     */
    public void cancelCache() {
        cacheManager.disableCache();
    }

    /**
     * 清空预缓存
     */
    public RushWeb clearCache() {
        cacheManager.clearCache();
        return this;
    }

    /**
     * 获取预缓存重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 获取额外的参数
     */
    public JsonObject getExtraInfo() {
        return extraInfo;
    }

    /**
     * 获取预缓存已用缓存空间
     */
    public long getCacheSize(Context context) {
        return cacheManager.getCacheFileTotalSize(context);
    }

    /**
     * 获取WebView的UA
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * 获取预缓存质量检测阈值
     */
    public double getConnectionThreshold() {
        return cacheManager.getMinDownloadSpeedRequirement();
    }

    /**
     * 获取预缓存网络状况自检时限
     */
    public long getTimeout() {
        return cacheManager.getNetCheckInterval();
    }

    /**
     * 获取预缓存 priority 级别
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 判断是否存在预缓存任务
     */
    public boolean isDownloading() {
        return cacheManager.isCacheEnable();
    }

    /**
     * 判断预缓存是否准备就绪
     */
    public boolean isCacheReady() {
        return cacheManager.isDownloadNetCheckEnable();
    }

    /**
     * 判断预缓存任务是否进行中
     */
    public boolean isRunning() {
        // CacheDownloader's network check polls this through the singleton and stops re-posting
        // itself as soon as it returns false.
        return cacheManager.isDownloading();
    }

    public void release() {
        // Pauses downloads like pauseCache but returns nothing; it removes no listeners.
        cacheManager.pauseDownload();
    }

    /**
     * 移除预缓存监听器
     *
     * @param listener 预缓存监听器
     * @return 单例本身
     */
    public RushWeb removeListener(CacheDownloader.CacheDownloadCallback listener) {
        cacheManager.removeDownloadListener(listener);
        return this;
    }

    /**
     * 设置重试次数
     */
    public RushWeb setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * 设置额外参数
     *
     * @param extraInfo 额外的参数
     */
    public RushWeb setExtraInfo(JsonObject extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public void setMaxRetry() {
        cacheManager.requestFileList(3);
    }

    public void startDelayed(Long delay) {
        // Makes the same file-list request as startCache, but deferred by delay through
        // AppExecutors.LivePlayerListener.
        AppExecutors.LivePlayerListener.postDelayed(() -> { cacheManager.requestFileList(3); }, delay );
    }

    public void setEnabled(Boolean enabled) {
        // The flag goes straight to the manager's resumeDownload, unlike resumeCache, which calls
        // disableDownloadNetCheck.
        cacheManager.resumeDownload(enabled);
    }
}
