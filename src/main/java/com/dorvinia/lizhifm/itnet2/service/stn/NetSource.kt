package com.dorvinia.lizhifm.itnet2.service.stn

import android.net.Uri
import com.dorvinia.lizhifm.itnet.model.ITNetAllConf
import com.dorvinia.lizhifm.itnet.model.NetTypeConf
import com.dorvinia.lizhifm.itnet.model.ServerConfig
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.ExtraInAddress
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddrHost
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Where the network core sends: the short-link hosts, the long link's routers and the ops that
 * must go on the long link, from the settings ([ITNetAllConf]) and the config center's updates.
 */
object NetSource {
    private const val TCP_TIMEOUT = 10000

    var allNetConf: ITNetAllConf = ITNetAllConf()
        private set

    val mustLongLinkOps: MutableSet<Int> = CopyOnWriteArraySet()

    var httpHosts: List<String> = emptyList()
        private set

    var httpIps: List<ITNetAllConf.ShortLinkIp>? = null
        private set

    var typeConf: NetTypeConf = NetTypeConf()
        private set

    var httpRouter: Array<String> = arrayOf()
        private set

    var httpRouterBak: Array<String> = arrayOf()
        private set

    var tcpRouter: InAddrHost = InAddrHost(arrayOf(), IntArray(0), ExtraInAddress(InAddress.EMPTY_ADDR))
        private set

    var isTcpRouterFirst = true
    val isConnSerial = false
    val isReportOp = false
    val ioThreadCount = 1

    fun init(conf: ITNetAllConf) {
        allNetConf = conf
        httpHosts = conf.shortLink?.filterNotNull() ?: emptyList()
        val firstHost = httpHosts.firstOrNull()?.let { Uri.parse(it).host } ?: ""
        httpIps = conf.shortLinkIps?.map { ITNetAllConf.ShortLinkIp(firstHost, it) }
        typeConf = conf.longLink.netTypes ?: NetTypeConf()
        httpRouter = hostsOf(conf.longLink.httpAppDns)
        httpRouterBak = hostsOf(conf.longLink.bakupAppDnsURLs)
        val tcp = conf.longLink.tcpAppdns
        tcpRouter = InAddrHost(
            tcp?.tcpAppDnsHosts?.toTypedArray() ?: arrayOf(),
            tcp?.tcpAppDnsPorts?.map { it.toInt() }?.toIntArray() ?: IntArray(0),
            ExtraInAddress(InAddress.EMPTY_ADDR)
        )
        NetUtil.logger.info("EVENT_NET  NetSource init: short={}, tcpRouter={}", httpHosts, tcp?.tcpAppDnsHosts)
    }

    /** The host names of router URLs ("http://host:port/path" or a bare host). */
    private fun hostsOf(urls: List<String>?): Array<String> =
        urls?.mapNotNull { if (it.contains("://")) Uri.parse(it).host else it }?.toTypedArray() ?: arrayOf()

    fun getTcpTimeout(): Int = TCP_TIMEOUT

    fun getNetCoreCallback(): NetCore? = NetCore

    /** Only the backup HTTP routers may be asked. */
    fun onlyBackHttp(): Boolean = !typeConf.httpRouter && !typeConf.tcpRouter && typeConf.httpBakRouter

    fun updateNetTypeConf(conf: NetTypeConf?) {
        if (conf != null) {
            typeConf = conf
        }
    }

    fun updateServerConfig(config: ServerConfig?) {
        if (config == null) {
            return
        }
        config.shortLinkHttpHosts?.let { if (it.isNotEmpty()) httpHosts = it }
        val hosts = config.tcpAppDnsHosts
        val ports = config.tcpAppDnsPorts
        if (!hosts.isNullOrEmpty() && !ports.isNullOrEmpty()) {
            tcpRouter = InAddrHost(hosts.toTypedArray(), ports.map { it.toInt() }.toIntArray(), ExtraInAddress(InAddress.EMPTY_ADDR))
        }
    }

    fun updateHttpAppdns(urls: Array<String>?) {
        if (!urls.isNullOrEmpty()) {
            httpRouter = hostsOf(urls.toList())
        }
    }
}
