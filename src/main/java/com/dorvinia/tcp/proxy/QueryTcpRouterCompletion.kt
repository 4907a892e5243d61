/*
 * Emits the address array from the host's extraTcpRouter into the receiving flow collector as one
 * value.
 */
package com.dorvinia.tcp.proxy

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddrHost
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Array<InAddress>>.queryTcpRouterCompletion(
    tcpRouter: InAddrHost,
    cause: Throwable?
) {
    emit(tcpRouter.extraTcpRouter())
}
