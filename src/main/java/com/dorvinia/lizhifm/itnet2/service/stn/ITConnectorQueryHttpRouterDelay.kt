/*
 * Waits 500 ms per host index, so index 2 waits 1000 ms.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import kotlinx.coroutines.delay

//延时
private suspend fun delayByIndex(indexedHost: IndexedValue<String>) {
    delay(indexedHost.index * 500L)
}
