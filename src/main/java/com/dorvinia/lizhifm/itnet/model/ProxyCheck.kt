/*
 * Gathers address data for a list of app-DNS endpoint strings and shares the results inside the
 * app. queryHttpDns resolves each host over HTTP DNS into a map keyed by the original string.
 * queryHttpProxy collects a de-duplicated list of InAddress entries. sendDnsData broadcasts a
 * resolved map only to the app's own package and sends nothing when the map is empty.
 */
package com.dorvinia.lizhifm.itnet.model

import android.content.Intent
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import com.dorvinia.lizhifm.itnet2.remote.DNSResolveMap
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import platform.base.common.app.holder.App
import java.net.InetAddress

object ProxyCheck {

    val logger: Logger = LoggerFactory.getLogger("itnet")

    suspend fun queryHttpDns(
        httpAppdns: Array<String>
    ) : MutableMap<String, Array<InetAddress>> {
        val map = mutableMapOf<String, Array<InetAddress>>()
        for (domain in httpAppdns) {
            map[domain] = ITHttpUtils.resolveByHttpDns(domain.substringAfter("//").substringBefore("/"), JSONObject())
        }
        return map
    }


    //查询代理HTTP
    suspend fun queryHttpProxy(
        httpAppdns: Array<String>
    ): Array<InAddress> {
        val httpProxyList = arrayListOf<InAddress>()
        logger.info("the ProxyList ,start queryHttpProxy")
        for (domain in httpAppdns) {
            logger.info("the ProxyList,the host is $domain")
            val proxies = InAddress.parse2AppDns(domain, JSONObject(), false, true)
            for (one in proxies) {
                // contains compares by equals, so duplicates across domains are dropped while
                // first-seen order is kept.
                if (httpProxyList.contains(one).not()) {
                    httpProxyList.add(one)
                }
            }
        }
        return httpProxyList.toTypedArray()
    }

    fun sendDnsData(
        appdnsMap: MutableMap<String, Array<InetAddress>>
    ) {
        logger.info("the ProxyList  the map is {}", appdnsMap)
        if (appdnsMap.isNotEmpty()) {
            val intent = Intent("DNSRESOLVE")
            val map = DNSResolveMap()
            map.mHttpAppdnsMap = appdnsMap
            appdnsMap.forEach { (key, value) ->
                logger.info("the ProxyList,the key is {}", key)
                value.forEach {
                    logger.info("the ProxyList,the value item  is {}", it)
                }
            }
            intent.putExtra("dns_key", map)
            // setPackage limits delivery to receivers in this app's package; the map travels under
            // the extra key dns_key with the action DNSRESOLVE.
            intent.setPackage(App.get().packageName)
            App.get().sendBroadcast(intent)
            NetUtil.logger.info("the ProxyList , send broadcast is success,the mHttpAppdnsMap size is {}", appdnsMap.size)
        }
    }

}
