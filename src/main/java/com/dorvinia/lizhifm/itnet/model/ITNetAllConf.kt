package com.dorvinia.lizhifm.itnet.model

import com.google.gson.Gson

/** The network layer's settings as the core reads them (the JSON of [ITNetConfBean]). */
class ITNetAllConf {
    var serverEnv: String? = null
    var appId: Int = 0
    var subAppId: Int = 0
    var myip: String? = null
    var configCenterHost: String? = null
    var shortLink: List<String>? = null
    var shortLinkIps: List<String>? = null
    var longLink: LongLink = LongLink()

    class LongLink {
        var bakupAppDnsURLs: List<String>? = null
        var httpAppDns: List<String>? = null
        var channelReg: Map<String, String> = emptyMap()
        var longLinkOps: List<String> = emptyList()
        var tcpAppdns: TcpAppdns? = null
        var netTypes: NetTypeConf? = null
    }

    class TcpAppdns {
        var tcpAppDnsHosts: List<String>? = null
        var tcpAppDnsPorts: List<String>? = null
    }

    /** A short-link server reached by its IP, with the host name it answers to. */
    class ShortLinkIp(val host: String, val ip: String)

    override fun toString(): String = Gson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): ITNetAllConf = Gson().fromJson(json, ITNetAllConf::class.java)
    }
}
