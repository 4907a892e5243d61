package lib.sdk.network.stat.util

import java.util.concurrent.atomic.AtomicLong

/** Ids of short-link requests for the stats, rising from the start time. */
object RequestIdGenerator {
    private val last = AtomicLong(System.currentTimeMillis())

    @JvmStatic
    fun nextId(): Long = last.incrementAndGet()
}
