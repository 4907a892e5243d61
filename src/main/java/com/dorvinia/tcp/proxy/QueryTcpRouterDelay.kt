/*
 * Suspends for a time that grows with the address's position.
 */
package com.dorvinia.tcp.proxy

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import kotlin.collections.IndexedValue
import kotlinx.coroutines.delay

suspend fun queryTcpRouterDelay(it: IndexedValue<InAddress>) {
    // Staggers by index: index 0 waits 0 ms, index 2 waits 600 ms.
    delay(300L * it.index)
}
