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
            get() = ReportState.retryCount

        fun setRetryCount(count: Int) { ReportState.retryCount = count }
        fun setDnsReported(value: Boolean) { ReportState.dnsReported = value }
        fun setDnsStartReported(value: Boolean) { ReportState.dnsStartReported = value }
        fun setConnectReported(value: Boolean) { ReportState.connectReported = value }
        fun setConnectStartReported(value: Boolean) { ReportState.connectStartReported = value }
        fun setConnectFailReported(value: Boolean) { ReportState.connectFailReported = value }
        fun setConnectCostReported(value: Boolean) { ReportState.connectCostReported = value }
        fun setHandshakeReported(value: Boolean) { ReportState.handshakeReported = value }
        fun setTransferReported(value: Boolean) { ReportState.transferReported = value }
        fun setFirstConnect(value: Boolean) { ReportState.firstConnect = value }
    }

    /** The state itself. */
    object ReportState {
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

        fun hasConnectCost(): Boolean = connectCost > 0
        fun recordConnectCost(cost: Long) { connectCost = cost; routerCost = cost }
        fun getMyAppPreferent(): ConnPreferent = preferent
        fun saveMyAppPreferent(conType: Int, time: Long) {
            preferent.conType = conType
            preferent.cacheTime = time
        }
    }
}
