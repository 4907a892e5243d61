package base.network.core.itnet.cache

import android.content.Context
import java.nio.ByteBuffer

/** A store of answers by key that expire after some days. */
interface CacheMgr {
    fun init(context: Context, days: Long): Boolean

    fun save(key: String, data: ByteArray): Boolean

    /** The stored bytes, or null when missing or expired. */
    fun load(key: String): ByteBuffer?
}
