package com.dorvinia.lizhifm.itnet.services.coreservices.connpool

/** Routers given beside the configured hosts (by address, needing no DNS). */
class ExtraInAddress(private val routers: Array<InAddress>) {
    fun extraTcpRouter(): Array<InAddress> = routers
}
