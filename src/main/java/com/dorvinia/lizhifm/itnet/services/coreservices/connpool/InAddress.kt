package com.dorvinia.lizhifm.itnet.services.coreservices.connpool

import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.io.Serializable
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject

/**
 * One long-link address: a router (type 0), asked for the proxy list, or a proxy (type 1) that
 * carries the tasks; with the protocol version it speaks and what connecting to it gave.
 */
class InAddress(
    val host: String,
    val addr: InetAddress,
    val port: Int,
    val type: Int,
    val ver: Int,
    val from: From
) : Comparable<InAddress>, Serializable {

    enum class From { TCP, HTTP, HTTP_BAK, CACHE }

    var index = 0
    var hostType = 0
    var resolveType = 0
    var resolveTime = 0L
    var connSocketTime = 0L
    var rdsTcpRcode = -1
    var errMsg: String? = null
    var connId = 0L
    var proxyList: List<InAddress>? = null
    @Transient
    var key: ByteArray? = null

    val address: InetAddress?
        get() = addr

    private fun id() = "${addr.hostAddress}:$port:$type"

    override fun compareTo(other: InAddress): Int = id().compareTo(other.id())

    override fun equals(other: Any?) = other is InAddress && id() == other.id()

    override fun hashCode() = id().hashCode()

    override fun toString() = "InAddress($host ${addr.hostAddress}:$port type=$type ver=$ver from=$from)"

    companion object {
        private const val serialVersionUID = 1L

        @JvmField
        val EMPTY_ADDR = arrayOf<InAddress>()

        private val dnsCache = ConcurrentHashMap<String, Array<InetAddress>>()

        /** Keeps the addresses a router host resolved to, for the next connect. */
        fun saveDNSCacheList(host: String, addrs: Array<InetAddress>) {
            dnsCache[host] = addrs
        }

        /**
         * Resolves each router host (cached result first) and emits, per host, its addresses on
         * each of the ports, as routers (type 0).
         */
        fun resolveDNSMul(hosts: Array<String>, ports: IntArray, report: JSONObject): Flow<Array<InAddress>> = flow {
            for (host in hosts) {
                val start = NetUtil.now()
                ITHttpUtils.ReportState.dnsResolved = true
                val resolved = dnsCache[host] ?: try {
                    InetAddress.getAllByName(host)
                } catch (e: Exception) {
                    NetUtil.logger.warn("resolve $host failed", e)
                    ITHttpUtils.ReportState.dnsFailed = true
                    emptyArray<InetAddress>()
                }
                val cost = NetUtil.now() - start
                ITHttpUtils.ReportState.dnsTime = cost
                val list = ArrayList<InAddress>()
                for (ip in resolved) {
                    for (port in ports) {
                        list.add(InAddress(host, ip, port, 0, ITNetRecord.HEADER_VER.toInt(), From.TCP).also {
                            it.resolveTime = cost
                        })
                    }
                }
                emit(list.toTypedArray())
            }
        }.flowOn(Dispatchers.IO)
    }
}
