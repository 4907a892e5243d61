package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet2.utils.NetUtil

/** Whether the app is in the foreground, and since when. */
object ActiveLogic {
    @Volatile
    var foreground: Boolean = true
        set(value) {
            if (field != value) {
                lastChange = NetUtil.now()
            }
            field = value
        }

    @Volatile
    private var lastChange: Long = NetUtil.now()

    fun lastForegroundChangeTime(): Long = lastChange
}
