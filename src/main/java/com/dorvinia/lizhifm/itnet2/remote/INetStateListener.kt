package com.dorvinia.lizhifm.itnet2.remote

/** Long-link state: 0 idle, 1 connecting, 2 connected, 3 disconnected, 4 connect failed. */
interface INetStateListener {
    fun onNetState(netState: Int, errorInfo: String?)
}
