package com.dorvinia.lizhifm.itnet.model

/** Server addresses that the config center may send in place of the environment's. */
class ServerConfig {
    var shortLinkHttpHosts: List<String>? = null
    var tcpAppDnsHosts: List<String>? = null
    var tcpAppDnsPorts: List<String>? = null
}
