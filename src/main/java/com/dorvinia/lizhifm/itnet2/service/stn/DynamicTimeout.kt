package com.dorvinia.lizhifm.itnet2.service.stn

/**
 * Counts the tasks that ended late or timed out since the last network change; the long-link
 * manager waits longer for an answer while the network is slow.
 */
class DynamicTimeout(private val hook: INetHook) {
    @Volatile
    private var slowCount = 0

    fun resetStatus() {
        slowCount = 0
    }

    fun onTaskEnd(timedOut: Boolean) {
        slowCount = if (timedOut) slowCount + 1 else 0
    }

    /** The wait for one answer: [base] ms, doubled while the network is slow. */
    fun readTimeout(base: Long): Long = if (slowCount >= 2) base * 2 else base
}
