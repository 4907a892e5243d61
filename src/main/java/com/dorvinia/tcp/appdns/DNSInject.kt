/*
 * Bridges to an optional DNS component through reflection, so this code depends only on class
 * names and not on the implementation classes. hasInjectDNS reports whether the component's
 * resolver interface can be loaded. dndResolve maps a ResolveType to an implementation class,
 * creates it with its no-argument constructor and calls its queryIPs method.
 */
package com.dorvinia.tcp.appdns

import com.braratix.dns.model.Record
import com.braratix.dns.util.DNSResolveUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.net.InetAddress

object DNSInject {
    enum class ResolveType {
        LOCAL,
        DNSPOD,
        PUBLICDNS,
        GOOGLEDNS,
        TELECOM
    }

    // Resolver implementations are looked up by reflection; any failure yields empty results
    fun dndResolve(
        type: ResolveType,
        domain: String,
        timeout: Long = DNSResolveUtils.DEFAULT_TIMEOUT
    ): Triple<Array<String>, Array<Record>, Array<InetAddress>> {
        try {
            // Each enum constant maps to exactly one class name.
            val clazz = when (type) {
                ResolveType.LOCAL -> Class.forName("com.braratix.dns.impl.LocalResolve")
                ResolveType.DNSPOD -> Class.forName("com.braratix.dns.impl.PodResolver")
                ResolveType.PUBLICDNS -> Class.forName("com.braratix.dns.impl.PublicDnsResolve")
                ResolveType.GOOGLEDNS -> Class.forName("com.braratix.dns.impl.GoogleDnsResolve")
                ResolveType.TELECOM -> Class.forName("com.braratix.dns.impl.TelecomDnsResolve")
            }
            clazz?.let {
                // Long::class.java is the primitive long type, so only a queryIPs(String, long)
                // declared directly on that class matches.
                val method = clazz.getDeclaredMethod("queryIPs", String::class.java, Long::class.java)
                method.isAccessible = true
                val instance = clazz.newInstance()
                // Only the Triple type itself is checked at runtime; its element array types are
                // not.
                return method.invoke(instance, domain, timeout) as Triple<Array<String>, Array<Record>, Array<InetAddress>>
            }
        } catch (e: Exception) {
        }
        // Reached when loading, instantiation or invocation throws, returning three empty arrays.
        return Triple(arrayOf<String>(), arrayOf<Record>(), arrayOf<InetAddress>())
    }


    fun hasInjectDNS(): Boolean {
        try {
            // When the class is absent, Class.forName throws ClassNotFoundException rather than
            // returning null, so that case ends in false.
            val dnsClazz = Class.forName("com.braratix.dns.dnsinterface.IResolverable")
            if (dnsClazz != null) { //dns组件加载进来了
                NetUtil.info(NetUtil.logger, " Dns组件加载进来了")
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }
}
