package com.dorvinia.lizhifm.itnet.model

/** Which long-link address sources are switched on. */
class NetTypeConf {
    var httpRouter: Boolean = true
    var httpBakRouter: Boolean = true
    var tcpRouter: Boolean = true

    override fun toString() = "NetTypeConf(httpRouter=$httpRouter, httpBakRouter=$httpBakRouter, tcpRouter=$tcpRouter)"
}
