/*
 * Races seven resolvers for one domain in parallel coroutines and hands the first non-empty answer
 * to a listener on the main thread. Each dnsResolve call resets the delivered flag and bumps a
 * generation counter, and every worker tags its result with the generation it started under.
 * Results from an older call are dropped. All shared state changes under the object's own monitor.
 */
package com.braratix.dns.impl

import com.braratix.dns.dnsinterface.IResolveResultCallback
import com.braratix.dns.model.Record
import com.braratix.dns.util.DNSResolveUtils
import com.dorvinia.socket.network.util.ApplicationUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 组件通用解析方式
 * 集合了DNSResolveUtils类型所有可用解析方式
 */
object DNSResultResolve {
    /**
     * Reset by each dnsResolve call and set once a result is posted, so later results of the same
     * generation are ignored.
     */
    @Volatile
    var hasCallback = false
    /**
     * Only replaced when dnsResolve gets a non-null listener, so a call without one reuses the
     * previous listener.
     */
    private var callback: IResolveResultCallback? = null
    /**
     * Example: call A takes generation 1 and call B takes 2, so a late result from A (gen 1) no
     * longer matches and is discarded.
     */
    private var generation = 0

    // Only the first non-empty result is delivered, on the main thread.
    private fun callback(result: Triple<Array<String>, Array<Record>, Array<InetAddress>>) {
        synchronized(this) {
            // Emptiness of the address array decides, but the listener only receives the names and
            // records.
            if (!hasCallback && result.third.isNotEmpty()) {
                hasCallback = true
                val target = callback
                ApplicationUtils.mMainHandler.post {
                    target?.resolveResult(Pair(result.first, result.second))
                }
            }
        }
    }

    /**
     * The nested lock is reentrant, so the generation check and delivery are atomic against
     * dnsResolve's increment.
     */
    private fun callback(result: Triple<Array<String>, Array<Record>, Array<InetAddress>>, gen: Int) {
        synchronized(this) {
            if (gen == generation) callback(result)
        }
    }

    fun dnsResolve(
        domain: String,
        callback: IResolveResultCallback? = null,
        timeout: Long = DNSResolveUtils.DEFAULT_TIMEOUT
    ) {
        val gen = synchronized(this) {
            if (callback!=null){
                this.callback = callback
            }
            hasCallback = false
            ++generation
        }
        // An IP literal returns at once on the calling thread, only to the listener passed in, and
        // leaves hasCallback false.
        if (DNSResolveUtils.isIp(domain)) {
            NetUtil.info(NetUtil.logger, " current is ip,return this result")
            ArrayList<InetAddress>().add(InetAddress.getByName(domain))
            callback?.resolveResult(Pair(arrayOf(domain), arrayOf<Record>()))
            return
        }

        // Whichever resolver finishes first with addresses wins; if all return empty, the listener
        // is never called.
        CoroutineScope(DNSResolveUtils.coroutineContext).launch {
            val localResolve = LocalResolve()
            val result = localResolve.queryDefiniteIPs(domain, timeout)
            callback(result, gen)
        }
        CoroutineScope(DNSResolveUtils.coroutineContext).launch {
            val localResolve = PodResolver()
            val result = localResolve.queryDefiniteIPs(domain, timeout)
            callback(result, gen)
        }
        CoroutineScope(DNSResolveUtils.coroutineContext).launch {
            val localResolve = PublicDnsResolve()
            val result = localResolve.queryDefiniteIPs(domain, timeout)
            callback(result, gen)
        }
        CoroutineScope(DNSResolveUtils.coroutineContext).launch {
            val localResolve = GoogleDnsResolve()
            val result = localResolve.queryDefiniteIPs(domain, timeout)
            callback(result, gen)
        }
        CoroutineScope(DNSResolveUtils.coroutineContext).launch {
            val localResolve = TelecomDnsResolve()
            val result = localResolve.queryDefiniteIPs(domain, timeout)
            callback(result, gen)
        }
        CoroutineScope(DNSResolveUtils.coroutineContext).launch {
            val localResolve = PublicUDPDnsResolve()
            val result = localResolve.queryDefiniteIPs(domain, timeout)
            callback(result, gen)
        }
        CoroutineScope(DNSResolveUtils.coroutineContext).launch {
            val localResolve = GoogleUDPDnsResolve()
            val result = localResolve.queryDefiniteIPs(domain, timeout)
            callback(result, gen)
        }
    }
}
