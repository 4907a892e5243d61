package com.dorvinia.lizhifm.itnet2.service.stn

/**
 * Counts the long-link tasks that timed out in a row since the last network change; a task that
 * gets its answer ends the run.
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
}
