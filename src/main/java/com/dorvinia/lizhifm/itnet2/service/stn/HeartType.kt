package com.dorvinia.lizhifm.itnet2.service.stn

/** How the heartbeat interval of a network was found. */
enum class HeartType {
    kNoneHeartBeat,
    kSmartHeartBeat
}
