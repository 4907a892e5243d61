/*
 * Emits the shared InAddress.EMPTY_ADDR array into the receiving collector when called with a
 * failure.
 */
package com.dorvinia.tcp.proxy

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Array<InAddress>>.queryTcpRouterEmpty(cause: Throwable) {
    emit(InAddress.EMPTY_ADDR)
}
