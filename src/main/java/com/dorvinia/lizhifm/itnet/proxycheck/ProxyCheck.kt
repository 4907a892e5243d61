/*
 * Resolves hosts over HTTP DNS, gathers proxy addresses through an IConnection and broadcasts DNS
 * results to the app. queryHttpDns produces the map that sendDnsData wraps in a DNSResolveMap.
 * That map is sent in a "DNSRESOLVE" Intent under the extra "dns_key".
 */
package com.dorvinia.lizhifm.itnet.proxycheck

import android.content.Intent
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import com.dorvinia.socket.network.util.ApplicationUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.net.InetAddress

/**
 *探测代理列表和dnsList
 */
object ProxyCheck {

    val logger: Logger = LoggerFactory.getLogger("itnet")

    /**
     * Results are keyed by the full input string, so a repeated entry overwrites the earlier one.
     */
    suspend fun queryHttpDns(httpAppdns: Array<String>): MutableMap<String, Array<InetAddress>> {
        val result: MutableMap<String, Array<InetAddress>> = mutableMapOf()

        httpAppdns.forEach {
            result[it] = ITHttpUtils.queryHttpDns(it.substringAfter("//").substringBeforeLast("/"),
                JSONObject())
        }
        return result
    }

    /**
     * A null connection yields an empty array. Otherwise results from every host are merged in
     * first-seen order, with equal addresses kept once.
     */
    suspend fun queryHttpProxy(httpAppdns: Array<String>, connection: IConnection?): Array<InAddress> {
        var result: Array<InAddress> = arrayOf()
        val mHttpAppdnsList = ArrayList<InAddress>()
        logger.info("the ProxyList ,start queryHttpProxy")
        connection?.let {
            httpAppdns.forEach {
                logger.info("the ProxyList,the host is $it")
                result = connection.parse2AppDns(it, JSONObject(), false, true)
                result.forEach { appdns ->
                    if (!mHttpAppdnsList.contains(appdns)) {
                        mHttpAppdnsList.add(appdns)
                    }
                }
            }
            result = mHttpAppdnsList.toTypedArray()
            return result
        }
        return result
    }

    fun sendDnsData(appdnsMap: MutableMap<String, Array<InetAddress>>) {
        logger.info("the ProxyList  the map is {}", appdnsMap)
        // An empty map sends nothing.
        if (appdnsMap.isNotEmpty()) {
            val sendIntent = Intent("DNSRESOLVE")
            val dnsResolveMap = DNSResolveMap()

            // The DNSResolveMap holds the caller's map itself, not a copy.
            dnsResolveMap.mHttpAppdnsMap = appdnsMap

            for ((key, value) in appdnsMap) {
                logger.info("the ProxyList,the key is {}", key)
                for (item in value) {
                    logger.info("the ProxyList,the value item  is {}", item)
                }
            }

            sendIntent.putExtra("dns_key", dnsResolveMap)
            ApplicationUtils.getContext().sendBroadcast(sendIntent)

            NetUtil.info(
                NetUtil.getLogger(),
                "the ProxyList , send broadcast is success," + "the mHttpAppdnsMap size is " + appdnsMap.size
            )
        }
    }
}
