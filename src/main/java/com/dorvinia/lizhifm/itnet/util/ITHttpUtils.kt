package com.dorvinia.lizhifm.itnet.util

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.util.concurrent.ConcurrentHashMap
import org.slf4j.Logger

/**
 * What the long link has already reported in the current connect transaction (so that each stat
 * goes out once), its retry count and the send / first-read times of the tasks in flight.
 */
class ITHttpUtils {
    companion object {
        @JvmField
        val EVENT_NET: Logger = NetUtil.logger

        private val taskSendTimeMap = ConcurrentHashMap<String, Long>()
        private val startDownTimeMap = ConcurrentHashMap<String, Long>()

        @JvmStatic
        fun getTaskSendTimeMap(): MutableMap<String, Long> = taskSendTimeMap

        @JvmStatic
        fun getStartDownTimeMap(): MutableMap<String, Long> = startDownTimeMap

        /** How long the last router DNS lookup took, in ms. */
        @Volatile @JvmStatic var dnsResolveTime = 0L

        @get:JvmName("retryCount0")
        val retryCount: Int
            get() = u.retryCount

        fun setRetryCount(count: Int) = u.c0(count)
        fun setDnsReported(value: Boolean) = u.b0(value)
        fun setDnsStartReported(value: Boolean) { u.dnsStartReported = value }
        fun setConnectReported(value: Boolean) { u.connectReported = value }
        fun setConnectStartReported(value: Boolean) { u.connectStartReported = value }
        fun setConnectFailReported(value: Boolean) = u.Z(value)
        fun setConnectCostReported(value: Boolean) = u.a0(value)
        fun setHandshakeReported(value: Boolean) = u.Y(value)
        fun setTransferReported(value: Boolean) { u.transferReported = value }
        fun setFirstConnect(value: Boolean) { u.firstConnect = value }
    }

    /** The state itself, under the short names the connector calls. */
    object u {
        @Volatile var retryCount = 0
        @Volatile var dnsReported = false
        @Volatile var dnsStartReported = false
        @Volatile var dnsResolved = false
        @Volatile var dnsFailed = false
        @Volatile var dnsTime = 0L
        @Volatile var connectReported = false
        @Volatile var connectStartReported = false
        @Volatile var connectFailReported = false
        @Volatile var connectCostReported = false
        @Volatile var handshakeReported = false
        @Volatile var transferReported = false
        @Volatile var firstConnect = true
        @Volatile var tcpAppdnsFailed = false
        @Volatile var connectCost = 0L
        @Volatile var routerCost = 0L
        @Volatile var httpRouterUsed = false
        @Volatile var httpRouterCost = 0L
        private val preferent = ConnPreferent()

        /** The link type that last connected (0 tcp router, 1 http router) and since when. */
        class ConnPreferent {
            @Volatile var conType = -1
            @Volatile var cacheTime = 0L
        }

        fun c0(count: Int) { retryCount = count }
        fun y(): Int = retryCount
        fun x(): Boolean = dnsReported
        fun b0(value: Boolean) { dnsReported = value }
        fun f0(cost: Long) { connectCost = cost; routerCost = cost }
        fun t(): Boolean = connectCostReported
        fun a0(value: Boolean) { connectCostReported = value }
        fun e0(value: Boolean) { tcpAppdnsFailed = value }
        fun B(): Boolean = tcpAppdnsFailed
        fun C(): Long = routerCost
        fun p(): Boolean = connectCost > 0
        fun s(): Boolean = connectFailReported
        fun o(): Long = connectCost
        fun Z(value: Boolean) { connectFailReported = value }
        fun k(): Boolean = dnsResolved
        fun D(): Boolean = dnsFailed
        fun l(): Long = dnsTime
        fun e(): Boolean = httpRouterUsed
        fun r(): Boolean = handshakeReported
        fun d(): Long = httpRouterCost
        fun Y(value: Boolean) { handshakeReported = value }
        fun u(): ConnPreferent = preferent
        fun R(conType: Int, time: Long) {
            preferent.conType = conType
            preferent.cacheTime = time
        }
    }
}
