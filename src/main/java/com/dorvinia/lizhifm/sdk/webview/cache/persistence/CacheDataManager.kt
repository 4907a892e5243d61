/*
 * Tracks cached web resources by keeping per-URL records in CacheDataInfoService and the matching
 * files under the H5 cache root directory. checkCacheFileSize walks that directory, deletes
 * leftover .tmp files and stores the byte total in totalSize, which cleanOversizeCacheFile reads
 * afterwards, so the size check must run before any cleanup. Cleanup collects expired entries plus
 * enough newer ones to get back under maxSize, then removes each entry's file and record. Every
 * bulk deletion runs inside cacheOperation, which pauses H5CacheManager caching while files
 * change, and the long loops stop early when the thread is interrupted.
 */
package com.dorvinia.lizhifm.sdk.webview.cache.persistence

import android.content.Context
import com.dorvinia.lizhifm.lzlogan.Logz
import app.common.ApplicationContext
import com.dorvinia.lizhifm.sdk.webview.cache.H5CacheManager
import com.dorvinia.lizhifm.sdk.webview.cache.persistence.bean.CacheInfo
import app.cache.storage.entry.CacheEntry
import com.dorvinia.lizhifm.sdk.webview.cache.request.ResponseCacheInfoBean
import app.cache.util.H5CacheFiles
import java.io.File

class CacheDataManager(private val cacheDataInfoService: CacheDataInfoService) {

    /**
     * Fourteen days in milliseconds (1,209,600,000); entries whose timestamp is at or before now
     * minus this count as expired.
     */
    var timeInterval: Long = 14 * 24 * 3600 * 1000L // 二周的时间
    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes.
     */
    var maxSize: Long = 200 * 1024 * 1024 //默认200MB 上限
    /**
     * Written by checkCacheFileSize and read by cleanOversizeCacheFile.
     */
    private var totalSize: Long = 0 //缓存的总大小


    fun add(url: String?, localFilePath: String?, priority: Int): Boolean {
        // The result of the service's validate call is returned unchanged.
        return cacheDataInfoService.validate(url,localFilePath, priority)
    }


    fun get(url: String?): CacheInfo? {
        return cacheDataInfoService.get(url)
    }


    fun isExist(url: String?): Boolean {
        return cacheDataInfoService.hasKey(url)
    }

    /**
     * Re-enables caching afterwards only if it was enabled on entry, so a cache that was already
     * off stays off.
     */
    private fun cacheOperation(block: () -> Unit) {
        var shouldEnableCache = false
        if (H5CacheManager.isCacheEnable) {
            H5CacheManager.disableCache()
            shouldEnableCache = true
        }
        block()
        if (shouldEnableCache) {
            H5CacheManager.enableCache()
        }
    }

    // 删除缓存
    fun removeCache(urlList: List<String>) {
        cacheOperation {
            for (url in urlList) {
                // Leaving the lambda still falls through to the re-enable step in cacheOperation;
                // the remaining URLs are skipped.
                if (Thread.currentThread().isInterrupted) {
                    return@cacheOperation
                }
                processDeleteCache(url)
            }
        }
    }

    fun removeCache(url: String) {
        removeCache(listOf(url))
    }


    fun checkCacheFileSize(context: Context) {
        Logz.tag("LZRushWeb").info("checkCacheFileSize start")
        // The directory walk also deletes any .tmp files, so they are left out of the total.
        totalSize = sumTotalSizeRecursively(File(H5CacheFiles.INSTANCE.getCacheRootDir(context)))
        // 如果当前的缓存文件实际大小超过了 maxSize，尝试清理过期缓存
        if (totalSize > 0 && totalSize >= maxSize) {
            cleanOversizeCacheFile()
        }
        Logz.tag("LZRushWeb").info("checkCacheFileSize end")
    }

    /**
     * 删除临时缓存文件
     */
    private fun checkDeleteTempFile(file: File): Boolean {
        val fileName = file.name
        if (fileName.endsWith(".tmp")) {
            // 去掉 所有 tempfile
            try {
                file.delete()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
        return false
    }

    //清理过期的缓存以及超出上限的缓存文件
    private fun cleanOversizeCacheFile() {
        if (Thread.currentThread().isInterrupted) {
            return
        }

        val expireTime = System.currentTimeMillis() - timeInterval
        // Bytes that must be freed, measured against the size just computed.
        val cleanSize = (totalSize - maxSize)

        var cleanedSize: Long = 0
        val deleteUrls = ArrayList<String>()


        val allKeys = cacheDataInfoService.getAllKeys()

        allKeys?.let {
            val sortedList = ArrayList<CacheEntry>(allKeys.size)
            val cacheEntryList = ArrayList<CacheEntry>(allKeys.size)
            allKeys.forEach { key ->
                val cacheEntry = CacheEntry(key, get(key))
                cacheEntryList.add(cacheEntry)
            }
            sortedList.addAll(cacheEntryList)
            // Order comes from CacheEntry's own comparison, and entries are visited in that order.
            sortedList.sort()

            // 需要找到超过最大值的文件整体大小。
            // 找到 timeInterval 以内的文件，判断他们的大小总和是否超出右界线
            run breaking@{
                sortedList.forEach {
                    if (Thread.currentThread().isInterrupted) {
                        return@breaking
                    }

                    var cacheInfo = it.info
                    if (cacheInfo == null) {
                        // Records with no info are dropped directly and add nothing to
                        // cleanedSize.
                        cacheDataInfoService.deleteKey(it.key)
                    } else if (cacheInfo.timestamp <= expireTime) {
                        // The etag field holds the local file path, so its length is the bytes
                        // freed.
                        cleanedSize += File(cacheInfo.etag).length()
                        deleteUrls.add(it.key)
                    } else {
                        // Newer entries are taken only until the target is met. For example, with
                        // a 50 MB target, two 30 MB entries are both taken (60 MB) and the loop
                        // then stops, so later entries, even expired ones, are not visited.
                        if (cleanSize > cleanedSize) {
                            cleanedSize += File(cacheInfo.etag).length()
                            deleteUrls.add(it.key)
                        }
                        if ((cleanSize <= cleanedSize)) {
                            return@breaking
                        }
                    }
                }
            }

            // Each collected URL is deleted through processDeleteCache under cacheOperation.
            removeCache(deleteUrls)
        }
    }

    private fun processDeleteCache(url: String) {
        val cacheInfo = get(url)
        val localFilePath = cacheInfo?.etag
        // Without a path, the record is kept and nothing is deleted.
        if (localFilePath.isNullOrBlank()) {
            return
        }

        val file = File(localFilePath)
        try {
            if (file.exists()) {
                file.delete()
            }
            // The key is removed even when the file was already gone.
            cacheDataInfoService.deleteKey(url)
            Logz.tag("LZRushWeb").debug("delete webview cache $url")
        } catch (e: java.lang.Exception) {
            Logz.tag("LZRushWeb").error(e)
        }
    }


    fun clearCache() {
        cacheOperation {
            // Records are cleared before the files, and both happen while caching is paused.
            cacheDataInfoService.clear()

            val appContext: Context = ApplicationContext.getContext()
            val cacheRootPath: String = H5CacheFiles.INSTANCE.getCacheRootDir(appContext)

            val file = File(cacheRootPath)
            try {
                if (file.exists()) {
                    if (file.isDirectory) {
                        file.deleteRecursively()
                    }
                }
            } catch (e: java.lang.Exception) {
                Logz.tag("LZRushWeb").error(e)
            }
        }
    }

    fun sumTotalSizeRecursively(file: File): Long {
        if (Thread.currentThread().isInterrupted) {
            // An interrupted walk reports 0 for this subtree, which can leave the total below the
            // real size.
            return 0
        }
        var totalSize: Long = 0
        if (file.exists()) {
            if (file.isFile) {
                val isTempDeleted = checkDeleteTempFile(file)
                if (isTempDeleted) {
                    return 0
                }
                totalSize += file.length()
            }

            if (file.isDirectory) {
                for (childFile in file.listFiles()) {
                    totalSize += sumTotalSizeRecursively(childFile)
                }
            }
        }
        return totalSize
    }


    fun getLastModified(): String {
        // The last-modified value is stored in the service's cache-root slot.
        return cacheDataInfoService.getCacheRoot()
    }

    fun setLastModified(value: String) {
        cacheDataInfoService.setCacheRoot(value)
    }

    var downloadSet: Set<ResponseCacheInfoBean.CacheResource>
        get() = cacheDataInfoService.getDownloadList()
        set(value) {
            // Both sets are persisted wholly through the service on every assignment.
            cacheDataInfoService.saveDownloadList(value)
        }


    var deleteSet: Set<ResponseCacheInfoBean.CacheResource>
        get() = cacheDataInfoService.getDeleteList()
        set(value) {
            cacheDataInfoService.saveDeleteList(value)
        }
}
