package com.dorvinia.lizhifm.itnet.model

/** The "itnet" module's settings from the config center. */
class Config {
    var channelType: Int = -404
    var enableNetTypes: NetTypeConf? = null
    var itnetServerConfig: ServerConfig? = null
    var longLinkOps: Array<String>? = null
    var appdnsHttpList: Array<String>? = null
}
