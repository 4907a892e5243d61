package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet2.utils.NetUtil

/** Logs a lazily built warning through the network layer's logger. */
class LibnetLogger {
    fun loggerW(message: () -> String) {
        NetUtil.logger.warn(message())
    }
}
