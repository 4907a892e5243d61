/*
 * Builds a cold flow that resolves one host through InAddress.parse2AppDns and emits the resulting
 * address array. It also bumps a shared counter each time a lookup starts.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private fun ITConnector.queryHttpRouterFlow(
    indexedHost: IndexedValue<String>,
    okHost: AtomicInteger,
    bak: Boolean
): Flow<Array<InAddress>> {
    return flow<Array<InAddress>> {
        // The counter is bumped before parsing, so a lookup that throws still advances it.
        okHost.incrementAndGet()
        val array = InAddress.parse2AppDns(indexedHost.value, mReport, bak, false)
        NetUtil.logger.info("EVENT_NET  the http hc address is {},the size is " + array.size + ",the host is " + indexedHost.value, array)
        emit(array)
    }
}
