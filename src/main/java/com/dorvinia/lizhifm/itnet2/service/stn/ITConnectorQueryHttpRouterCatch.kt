package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.FlowCollector

// Rotates the hosts so that the first successful backup host comes first, then stores the new order
private suspend inline fun FlowCollector<Array<InAddress>>.queryHttpRouterCatch(
    e: Throwable?,
    okHost: AtomicInteger,
    bak: Boolean,
    hosts: Array<String>
) {
    val abs = okHost.get()
    // Only rotates when abs is between 1 and size minus 2.
    if (bak && abs > 0 && abs < hosts.size - 1) {
        // Works from a copy because rotating in place would overwrite entries; with abs 2,
        // [a,b,c,d,e] becomes [c,d,e,a,b].
        val newArray = arrayOfNulls<String>(hosts.size)
        System.arraycopy(hosts, 0, newArray, 0, hosts.size)
        System.arraycopy(newArray, abs, hosts, 0, hosts.size - abs)
        System.arraycopy(newArray, 0, hosts, hosts.size - abs, abs)
        ITHttpUtils.updateHttpHosts(hosts)
    }
}
