/*
 * Forwards every array emitted by ob2 to this collector, suspending until ob2 completes; errors
 * from ob2 propagate.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend inline fun FlowCollector<Array<InAddress>>.queryProxyListCompletion1(
    e: Throwable?,
    ob2: Flow<Array<InAddress>>
) {
    emitAll(ob2)
}
