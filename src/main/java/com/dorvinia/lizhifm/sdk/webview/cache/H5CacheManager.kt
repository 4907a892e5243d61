/*
 * Keeps an offline cache of web resources in step with a server-side config. requestFileList
 * fetches the config, and on success it queues a ProcessResourcesTask on CacheExecutor. That task
 * first applies delete commands, which also prune the pending download set, and then adds
 * resources that are not yet cached and starts downloading them. State is shared through
 * cacheDataManager's deleteSet and downloadSet and through the volatile pause flag, which every
 * download attempt checks first. The other public methods pass settings and queries through to the
 * data manager, the downloader or the request client.
 */
package com.dorvinia.lizhifm.sdk.webview.cache

import android.content.Context
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.sdk.webview.cache.persistence.CacheDataManager
import com.dorvinia.lizhifm.sdk.webview.cache.persistence.CacheDataMmkvHelper
import com.dorvinia.lizhifm.sdk.webview.cache.request.CacheApi
import com.dorvinia.lizhifm.sdk.webview.cache.request.ResponseCacheInfoBean.CacheResource
import com.dorvinia.lizhifm.sdk.webview.cache.request.ResponseCacheInfoBean.Command
import com.dorvinia.lizhifm.sdk.webview.cache.request.ResponseCacheInfoBean.ResourceGroup
import app.core.NetworkUtils
import com.dorvinia.lizhifm.sdk.webview.cache.download.CacheFileDownloadManager
import app.cache.util.CacheExecutor
import app.cache.util.H5CacheFiles
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

object H5CacheManager {

    // 是否使用 web 离线缓存加速
    private val useCache = AtomicBoolean(true)

    // 是否暂停下载
    @Volatile
    private var isPausedDownload = false

    private val cacheRequest = CacheApi()

    /**
     * Holds the delete and download sets read and rewritten by the processing steps below.
     */
    val cacheDataManager = CacheDataManager(CacheDataMmkvHelper())

    private val cacheDownloadManager = CacheFileDownloadManager()

    /**
     * Deletes run before additions, so deleted URLs are removed from downloadSet and from the
     * cache before isExist decides which resources are still missing.
     */
    private class ProcessResourcesTask(
        private val commands: List<Command>,
        private val inRes: List<ResourceGroup>,
        private val onDownloadSetAdded: (() -> Unit)?
    ) : Runnable {
        override fun run() {
            processDeResources(commands)
            processInResources(inRes, onDownloadSetAdded)
        }
    }

    /**
     * Only commands with opcode 1 count. Their resources are merged with any deleteSet still held
     * by cacheDataManager. Example: stored deleteSet {a}, an opcode-1 command with {b} and
     * downloadSet {a,b,c} leave downloadSet {c} and call removeCache with [a,b].
     */
    private fun processDeResources(deRes: List<Command>) {
        val startT = System.currentTimeMillis()

        val needDeleteUrls = mutableListOf<CacheResource>()

        deRes.forEach { res ->
            if (res.opcode == 1) {
                needDeleteUrls.addAll(res.resources)
            }
        }

        var addDeleteSet = cacheDataManager.deleteSet

        if (needDeleteUrls.isNotEmpty()) {
            // The merged set is written back before any removal and cleared only after removeCache
            // returns.
            addDeleteSet = addDeleteSet.toMutableSet().apply { addAll(needDeleteUrls) }
            cacheDataManager.deleteSet = addDeleteSet
        }

        // delete 在队列中需要去除
        val removeDownload = cacheDataManager.downloadSet.toMutableSet()
        // Matching is by url alone, so a queued entry with the same url but other differing fields
        // is still dropped.
        removeDownload.removeAll { download ->
            addDeleteSet.any { delete ->
                download.url == delete.url
            }
        }
        cacheDataManager.downloadSet = removeDownload
        cacheDataManager.removeCache(addDeleteSet.map {
            it.url
        })

        // Cleared on every run once removal has been requested, even when nothing was deleted.
        cacheDataManager.deleteSet = emptySet()
        Logz.tag("LZRushWeb").debug("processDeResourceCost = ${(System.currentTimeMillis() - startT)}")
    }

    /**
     * Collects resources from every group whose url is not already cached and adds them to the
     * stored downloadSet. It then starts a download of the whole set, not only the new entries.
     */
    private fun processInResources(
        inRes: List<ResourceGroup>,
        onDownloadSetAdded: (() -> Unit)?
    ) {
        val startT = System.currentTimeMillis()
        val needAddUrls = mutableListOf<CacheResource>()
        inRes.forEach {
            val groupSet = it.resources.filter { res ->
                !cacheDataManager.isExist(res.url)
            }
            needAddUrls.addAll(groupSet)
        }

        var downloadSet = cacheDataManager.downloadSet
        if (needAddUrls.isNotEmpty()) {
            downloadSet = downloadSet.toMutableSet().apply { addAll(needAddUrls) }
            cacheDataManager.downloadSet = downloadSet
        }
        // Called after downloadSet is saved, even when nothing was added. In requestFileList this
        // is where lastModified is recorded for rcode 0.
        onDownloadSetAdded?.invoke()

        processDownload(downloadSet)
        Logz.tag("LZRushWeb")
            .info("processResourceCost = ${(System.currentTimeMillis() - startT)}")
    }

    private fun processResources(
        inRes: List<ResourceGroup>,
        deRes: List<Command>,
        onDownloadSetAdded: (() -> Unit)?
    ) {
        // Moves all set processing and the download start off the caller's thread.
        CacheExecutor.getExecutor().execute(ProcessResourcesTask(deRes, inRes, onDownloadSetAdded))
    }

    /**
     * The guards run in order: paused, empty set, then network class. A class of -1, 1 or 2
     * returns without downloading. Only resumeDownload can pass false to skip the network check.
     */
    private fun processDownload(
        downloadSet: Set<CacheResource>,
        needNetworkTypeCheck: Boolean = true
    ) {
        if (isPausedDownload) {
            return
        }
        if (downloadSet.isEmpty()) {
            return
        }
        if (needNetworkTypeCheck) {
            val networkClass = NetworkUtils.getNetworkClass()
            // network classes on which no download is started
            if (networkClass == -1
                || networkClass == 1
                || networkClass == 2
            ) {
                Logz.tag("LZRushWeb").info("cancel download because of network class = $networkClass")
                return
            }
        }
        cacheDownloadManager.startDownload(downloadSet.map {
            it.toCacheFileTask()
        })
    }

    /**
     * Each failure calls this again right away with retry minus one, so the default of 3 allows at
     * most three requests. Success clears the pause flag before processing.
     */
    fun requestFileList(retry: Int = 3) {
        if (retry <= 0) {
            return
        }
        isPausedDownload = false
        cacheRequest.requestCacheConfig({ rcode, data ->
            Logz.tag("LZRushWeb").info("requestFileList success rcode = $rcode data = $data")
            // Both codes apply commands and resources, but only code 0 saves lastModified. Codes
            // other than 0, 1 and 3 are logged only.
            if (rcode == 0 || rcode == 1) {
                processResources(data.resourceGroups, data.commands) {
                    if (rcode == 0) {
                        cacheDataManager.setLastModified(data.lastModified)
                    }
                }
            }
            // Turns off the cache flag. Nothing in this object turns it back on except
            // enableCache.
            if (rcode == 3) {
                disableCache()
            }
        }, { httpCode, code, msg ->
            requestFileList(retry = retry.dec())
            Logz.tag("LZRushWeb")
                .error("requestFileList failed statusCode = $httpCode err= $code $msg retrying = ${retry.dec()}")
        })
    }

    fun removeCache(url: String) {
        cacheDataManager.removeCache(url)
    }

    fun removeCache(urlList: List<String>) {
        cacheDataManager.removeCache(urlList)
    }

    /**
     * 恢复下载
     * @param needNetworkTypeCheck 是否需要做网络状态检查
     */
    fun resumeDownload(needNetworkTypeCheck: Boolean) {
        // Must be cleared first, because processDownload returns at once while paused. The whole
        // stored downloadSet is retried.
        isPausedDownload = false
        Logz.tag("LZRushWeb")
            .info("resume download, needNetworkTypeCheck = $needNetworkTypeCheck")
        processDownload(cacheDataManager.downloadSet, needNetworkTypeCheck)
    }

    fun addDownloadListener(listener: CacheFileDownloadManager.CacheFileDownloadListener) {
        cacheDownloadManager.addListener(listener)
    }

    fun removeDownloadListener(listener: CacheFileDownloadManager.CacheFileDownloadListener) {
        cacheDownloadManager.removeListener(listener)
    }

    fun setCacheMaxSize(size: Long) {
        cacheDataManager.maxSize = size
    }

    fun setDeleteTimeInterval(interval: Long) {
        // Zero or negative values are ignored, and the previous interval stays in effect.
        if (interval > 0L) {
            cacheDataManager.timeInterval = interval
        }
    }

    fun setMinDownloadSpeedRequirement(speedRequirement: Double) {
        cacheDownloadManager.setMinSpeed(speedRequirement)
    }

    fun setCacheRequestUrl(url: String) {
        cacheRequest.setUrl(url)
    }

    fun setNetCheckInterval(interval: Long) {
        cacheDownloadManager.setCheckInterval(interval)
    }

    /**
     * Measures the files on disk under the cache root directory, not the sizes recorded in the
     * sets.
     */
    fun getCacheFileTotalSize(context: Context): Long {
        return cacheDataManager.sumTotalSizeRecursively(File(H5CacheFiles.INSTANCE.getCacheRootDir(context)))
    }

    fun getMinDownloadSpeedRequirement(): Double {
        return cacheDownloadManager.getMinSpeed()
    }

    fun getNetCheckInterval(): Long {
        return cacheDownloadManager.getCheckInterval()
    }

    val isCacheEnable: Boolean
        get() = useCache.get()

    fun isDownloadNetCheckEnable():Boolean {
        return cacheDownloadManager.getIsNetworkCheckEnabled()
    }

    fun isDownloading(): Boolean {
        return cacheDownloadManager.getIsDownloading()
    }

    fun pauseDownload() {
        // The flag stays set until resumeDownload or requestFileList clears it. Until then,
        // processing still updates the sets but starts no downloads.
        isPausedDownload = true
        Logz.tag("LZRushWeb").info("pause download")
        cacheDownloadManager.stopDownload()
    }

    fun clearCache() {
        cacheDataManager.clearCache()
    }

    fun clearDownloadListener(): Unit? {
        return cacheDownloadManager.clearListeners()
    }

    fun disableCache() {
        useCache.set(false)
    }

    fun disableDownloadNetCheck() {
        cacheDownloadManager.setIsNetworkCheckEnabled(false)
    }

    fun enableCache() {
        useCache.set(true)
    }

    fun enableDownloadNetCheck() {
        cacheDownloadManager.setIsNetworkCheckEnabled(true)
    }
}
