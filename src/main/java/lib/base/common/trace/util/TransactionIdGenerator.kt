package lib.base.common.trace.util

import java.util.concurrent.atomic.AtomicLong

/** Ids of the network layer's transactions (one long-link connect attempt each), rising from the start time. */
object TransactionIdGenerator {
    private val last = AtomicLong(System.currentTimeMillis())

    @JvmStatic
    fun nextId(): Long = last.incrementAndGet()
}
