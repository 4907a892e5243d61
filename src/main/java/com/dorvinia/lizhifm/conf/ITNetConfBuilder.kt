package com.dorvinia.lizhifm.conf

import com.dorvinia.lizhifm.itnet2.remote.INetStateListener
import com.dorvinia.lizhifm.itnet2.remote.IPushHandler

/** What the app gives the network layer at start: ids, session, long-link ops and handlers. */
class ITNetConfBuilder private constructor(builder: Builder) {
    val appId: Int = builder.appId
    val sessionKey: String? = builder.sessionKey
    val deviceId: String? = builder.deviceId
    val longLinkOps: Array<String>? = builder.longLinkOps
    val pushHandler: IPushHandler? = builder.pushHandler
    val netStateListener: INetStateListener? = builder.netStateListener
    val certificateHandler: Any? = builder.certificateHandler

    class Builder {
        internal var appId = 0
        internal var sessionKey: String? = null
        internal var deviceId: String? = null
        internal var longLinkOps: Array<String>? = null
        internal var pushHandler: IPushHandler? = null
        internal var netStateListener: INetStateListener? = null
        internal var certificateHandler: Any? = null

        fun setAppId(appId: Int) = apply { this.appId = appId }
        fun setSessionKey(sessionKey: String?) = apply { this.sessionKey = sessionKey }
        fun setDeviceId(deviceId: String?) = apply { this.deviceId = deviceId }
        fun setLongLinkOps(longLinkOps: Array<String>?) = apply { this.longLinkOps = longLinkOps }
        fun build() = ITNetConfBuilder(this)
    }
}
