/*
 * Keeps byte arrays in an MMKV store named itnetCache, each wrapped in a CacheItem with an
 * absolute expiry time in milliseconds. isUsable must run first, because it sets the lifetime in
 * days and opens the store that storeBytes and loadBuffer use. cleanOld removes expired entries at
 * most once per calendar day and records when it ran in a flag entry encoded by the companion
 * Codec.
 */
package unnamed

import android.content.Context
import com.tencent.mmkv.MMKV
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.nio.ByteBuffer
import java.util.Date

class CacheMmkvMgr : BufferStore {

    companion object Codec {

        // Writes the long big-endian into the first 8 bytes
        fun encode(time: Long, bytes: ByteArray) {
            // Fills bytes from index 7 backward, so index 0 holds the most significant byte; bytes
            // needs at least 8 elements.
            var t = time
            for (i in 7 downTo 0) {
                bytes[i] = (t and 0xFF).toByte()
                t = t ushr 8
            }
        }

        fun decode(bytes: ByteArray): Long {
            var time: Long = 0
            for (i in 0..7) {
                time = time shl 8
                // Masking with 0xFF stops a negative byte from sign-extending over the bits
                // already built.
                time = time or (bytes[i].toLong() and 0xFF)
            }
            return time
        }
    }

    private lateinit var mmkv: MMKV
    private var days = 0L

    private fun saveItem(key: String, expire: Long, value: ByteArray) {
        val outcome = CacheItem()
        outcome.expireTime = expire
        outcome.data = value
        mmkv.encode(key, outcome)
    }

    override fun storeBytes(key: String, value: ByteArray): Boolean {
        // For days = 3 this adds 259,200,000 ms to now; with days 0 the item expires right after
        // it is written.
        val expire = NetUtil.now() + days * 24 * 60 * 60 * 1000
        saveItem(key, expire, value)
        return true
    }

    override fun isUsable(context: Context, dayCount: Long): Boolean {
        days = dayCount
        MMKV.initialize(context)
        mmkv = MMKV.mmkvWithID("itnetCache")
        // 每个7天执行一次老数据清理
        NetUtil.createTimer(7 * 24 * 3600 * 1000L, null) {
            NetUtil.info(NetUtil.logger, "EVENT_NET  7 days after del cache")
            cleanOld()
            false
        }
        return mmkv != null
    }

    internal fun cleanOld() {
        if (isTodayClean()) {
            return
        }
        NetUtil.warn(NetUtil.logger, "cleaning mmkv old data!")
        val now = NetUtil.now()
        val deleteKey = ArrayList<String>()
        val keys = mmkv.allKeys()
        if (keys != null) {
            for (key in keys) {
                val item = mmkv.decodeParcelable(key, CacheItem::class.java)
                // A key with no item gets expiry 0, so it is always deleted.
                val expire = if (item != null) item.expireTime else 0L
                if (now >= expire) {
                    deleteKey.add(key)
                }
            }
            // Keys are gathered first and then removed in one call, so the key array is not
            // changed while it is being read.
            mmkv.removeValuesForKeys(deleteKey.toTypedArray())
        }
        saveTodayClean(now)
    }

    internal fun saveTodayClean(now: Long) {
        val bytes = ByteArray(8)
        encode(now, bytes)
        // An expiry of Long.MAX_VALUE keeps cleanOld from ever deleting the flag.
        saveItem("___clean_flag___", Long.MAX_VALUE, bytes)
    }

    internal fun isTodayClean(): Boolean {
        val lastClean = loadBuffer("___clean_flag___")
        // ByteBuffer reads big-endian by default, which matches the byte order that encode writes.
        if (lastClean != null && lastClean.remaining() >= 8) {
            val today = Date()
            val lastCleanDate = Date(lastClean.long)
            return lastCleanDate.date == today.date
                    && lastCleanDate.month == today.month
        }
        return false
    }

    override fun loadBuffer(key: String): ByteBuffer? {
        val item = mmkv.decodeParcelable(key, CacheItem::class.java)
        // The check is inclusive, so an item is still returned at exactly its expireTime.
        if (item != null && NetUtil.now() <= item.expireTime) {
            return ByteBuffer.wrap(item.data)
        }
        return null
    }
}
