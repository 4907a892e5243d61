/*
 * Turns one indexed address into a connection and emits it into the receiving flow collector.
 */
package com.dorvinia.tcp.proxy

import com.dorvinia.lizhifm.itnet.proxycheck.Connection
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import kotlin.collections.IndexedValue
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Connection?>.queryTcpRouterConnect(
    proxyManager: ProxyManager,
    it: IndexedValue<InAddress>
) {
    // Only the address value is passed to the proxy manager, with a fixed first argument of 1.
    emit(proxyManager.buildChannelAndGetProxy(1, it.value))
}
