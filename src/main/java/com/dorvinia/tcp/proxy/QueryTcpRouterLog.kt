/*
 * Records DNS resolution time, logs the resolved addresses, then turns the array into a flow of
 * single addresses.
 */
package com.dorvinia.tcp.proxy

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlin.jvm.internal.Ref

fun queryTcpRouterLog(
    it: Array<InAddress>,
    start: Ref.LongRef
): Flow<InAddress> {
    // The caller must set start beforehand; for example, start 1000 and now 1250 store 250.
    ITHttpUtils.dnsResolveTime = NetUtil.now() - start.element
    NetUtil.info(NetUtil.logger, "queryTcpRouter got DNS: ${it.contentToString()}")
    return it.asFlow()
}
