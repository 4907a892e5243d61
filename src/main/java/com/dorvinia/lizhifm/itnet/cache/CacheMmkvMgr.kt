/*
 * Keeps a disk-backed byte cache in an MMKV store named itnetCache, where each value is wrapped in
 * a CacheItem that carries an absolute expiry time. init must run before any other call: it opens
 * the store and schedules cleanOld two minutes later. save stamps each entry with now plus the
 * configured number of days, and load returns the data only while that stamp has not passed.
 * cleanOld purges expired entries at most once per calendar day and records its run time under a
 * reserved key.
 */
package com.dorvinia.lizhifm.itnet.cache

import android.content.Context
import android.text.format.DateUtils
import com.tencent.mmkv.MMKV
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import platform.base.common.storage.cache.ICache
import java.nio.ByteBuffer
import java.util.Date

/**
 * 引入mmkv 缓存
 */
class CacheMmkvMgr : ICache {

    companion object {
        const val CLEAN_FLAG_KEY = "___clean_flag___"

        /**
         * Reads the first eight bytes as a big-endian long; for example, seven zero bytes followed
         * by 0x01 give 1. Masking with 0xFF stops negative bytes from sign-extending into the
         * higher bits.
         */
        fun bytesToLong(input: ByteArray): Long {
            var r = 0L
            for (i in 0..7) {
                r = r.shl(8)
                r = r.or((input[i].toLong().and(0xFF)))
            }
            return r
        }

        /**
         * Writes x big-endian into the first eight slots of content, with the low byte last: 256
         * yields content[6] = 1 and content[7] = 0.
         */
        fun longToBytes(x: Long, content: ByteArray) {
            var tmp = x
            for (i in 7 downTo 0) {
                content[i] = (0x00000000000000FFL.and(tmp)).toByte()
                tmp = tmp.ushr(8)
            }
        }
    }

    /**
     * 有效期 天data
     */
    private var mDays: Long = 0

    /**
     * mmkv 实例
     */
    private lateinit var mMMKV: MMKV

    private fun saveWithTime(key: String, expireTime: Long, data: ByteArray) {
        val item = CacheItem()
        item.expireTime = expireTime
        item.data = data
        mMMKV.encode(key, item)
    }

    override fun init(context: Context, days: Long): Boolean {
        this.mDays = days
        MMKV.initialize(context)
        mMMKV = MMKV.mmkvWithID("itnetCache")

        NetUtil.createTimer(DateUtils.MINUTE_IN_MILLIS * 2, null) {
            cleanOld()
            false
        }

        return mMMKV != null
    }

    override fun save(key: String, data: ByteArray): Boolean {
        // Expiry is absolute: with mDays set to 3, an entry saved now stays readable for 3 ×
        // 86,400,000 ms.
        saveWithTime(key, NetUtil.now() + mDays * DateUtils.DAY_IN_MILLIS, data)
        return true

    }

    internal fun cleanOld() {
        if (isTodayClean()) {
            return
        }
        NetUtil.logger.warn("cleaning mmkv old data!")
        val now = NetUtil.now()
        val keysToRemove = ArrayList<String>()
        val keys = mMMKV.allKeys()
        if (keys != null) {
            for (key in keys) {
                val item = mMMKV.decodeParcelable(key, CacheItem::class.java)
                // An entry that fails to decode gets expiry 0, so it is always removed.
                val expireTime = if (item != null) {
                    item.expireTime
                } else {
                    0L
                }
                if (now >= expireTime) {
                    keysToRemove.add(key)
                }
            }
            mMMKV.removeValuesForKeys(keysToRemove.toTypedArray())
        }
        saveTodayClean(now)
    }

    internal fun isTodayClean(): Boolean {
        val b = load(CLEAN_FLAG_KEY)
        // ByteBuffer reads big-endian by default, which matches the layout that longToBytes
        // writes.
        if (b != null && b.remaining() >= 8) {
            val cur = Date()
            val cleanTime = Date(b.long)
            // Only the day of month and the month are compared, using local calendar fields.
            if (cleanTime.date == cur.date && cleanTime.month == cur.month) {
                return true
            }
        }
        return false
    }

    internal fun saveTodayClean(now: Long) {
        val buff = ByteArray(8)
        longToBytes(now, buff)
        // Long.MAX_VALUE means load never treats the flag as expired, and cleanOld never selects
        // it for removal.
        saveWithTime(CLEAN_FLAG_KEY, Long.MAX_VALUE, buff)
    }

    override fun load(key: String): ByteBuffer? {
        val item = mMMKV.decodeParcelable(key, CacheItem::class.java)
        if (item != null) {
            if (NetUtil.now() <= item.expireTime) {
                return ByteBuffer.wrap(item.data)
            }
        }
        return null
    }
}
