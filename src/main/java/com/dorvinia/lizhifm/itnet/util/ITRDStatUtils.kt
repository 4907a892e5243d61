package com.dorvinia.lizhifm.itnet.util

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import org.json.JSONObject

/**
 * The network layer's stat events (connect, DNS, router, short-link results, config center):
 * each is built as a JSON record of the transaction and written to the network log.
 */
object ITRDStatUtils {
    @Volatile
    private var cacheMyIp: String? = null

    /** The client's public IP that every record carries, once known. */
    @JvmStatic
    fun setMyip(ip: String) {
        cacheMyIp = ip
    }

    @JvmStatic
    fun post(event: String, data: JSONObject) {
        NetUtil.logger.info("EVENT_NET  stat {} {}", event, data)
    }

    private fun record(report: JSONObject?, vararg pairs: Pair<String, Any?>): JSONObject {
        val json = JSONObject()
        report?.optLong("transactionId", 0)?.let { json.put("transactionId", it) }
        cacheMyIp?.let { json.put("myip", it) }
        for ((k, v) in pairs) {
            json.put(k, v ?: JSONObject.NULL)
        }
        return json
    }

    /** Socket connect of one proxy address. */
    @JvmStatic
    fun postEventSocketConnect(report: JSONObject, cost: Long, port: Int, ip: String?, index: Int, from: Int, status: Int) =
        post("EVENT_NET_SOCKET_CONNECT", record(report, "cost" to cost, "port" to port, "ip" to ip,
            "index" to index, "from" to from, "status" to status))

    /** The long link closed. */
    @JvmStatic
    fun reportLinkClose(report: JSONObject, hostType: Int, ip: String?, port: Int, ver: Int, time: Long, reason: String) =
        post("EVENT_NET_LINK_CLOSE", record(report, "hostType" to hostType, "ip" to ip, "port" to port,
            "ver" to ver, "time" to time, "reason" to reason))

    /** The connect order: http router first, connecting in parallel. */
    @JvmStatic
    fun initConf(httpFirst: Boolean, parallel: Boolean) =
        post("EVENT_NET_CONNECT_START", record(null, "httpFirst" to httpFirst, "parallel" to parallel))

    /** A proxy connection and its validation. */
    @JvmStatic
    fun postEventProxyReg(report: JSONObject, hostType: Int, ip: String?, index: Int, port: Int, ver: Int, cost: Long,
        rcode: Int, connId: Long, errMsg: String?) =
        post("EVENT_NET_PROXY_CONNECT", record(report, "hostType" to hostType, "ip" to ip, "index" to index,
            "port" to port, "ver" to ver, "cost" to cost, "rcode" to rcode, "connId" to connId, "errMsg" to errMsg))

    /** A DNS resolve of the routers. */
    @JvmStatic
    fun postEventDnsResult(report: JSONObject, status: Int, resolveType: Int, failed: Int, cost: Long, net: String) =
        post("EVENT_NET_DNS", record(report, "status" to status, "resolveType" to resolveType,
            "failed" to failed, "cost" to cost, "net" to net))

    /** The current network as a label. */
    @JvmStatic
    fun networkLabel(): String = NetStateUtils.label()

    /** A router query. */
    @JvmStatic
    fun postEventTcpRouter(report: JSONObject, ip: String?, port: Int, cost: Long, proxies: String?, rcode: Int, errMsg: String?) =
        post("EVENT_NET_ROUTER", record(report, "ip" to ip, "port" to port, "cost" to cost,
            "proxies" to proxies, "rcode" to rcode, "errMsg" to errMsg))

    /** A router type's result (0 tcp, 1 connect, 2 http). */
    @JvmStatic
    fun postEventAppdnsStatus(report: JSONObject, type: Int, status: Int, cost: Long, net: String) =
        post("EVENT_NET_ROUTER_RESULT", record(report, "type" to type, "status" to status, "cost" to cost, "net" to net))

    /** The network works although no proxy answered. */
    @JvmStatic
    fun postEventBadNetwork(report: JSONObject) = post("EVENT_NET_REACHABLE", record(report))

    /** The end of a connect transaction. */
    @JvmStatic
    fun postEventTransStat(report: JSONObject, cacheSize: Int, retry: Int, cost: Long, rcode: Int, conType: Int) =
        post("EVENT_NET_CONNECT_END", record(report, "cacheSize" to cacheSize, "retry" to retry,
            "cost" to cost, "rcode" to rcode, "conType" to conType))

    /** The client's public IP as last learned, if any. */
    @JvmStatic
    fun getCacheMyIp(): String? = cacheMyIp

    /** A config-center request. */
    @JvmStatic
    fun postEventConfigCenter(status: Int, code: Int, channelType: Int, cost: Long, msg: String?) =
        post("EVENT_NET_CONFIG", record(null, "status" to status, "code" to code,
            "channelType" to channelType, "cost" to cost, "msg" to msg))

    /** One short-link attempt. */
    @JvmStatic
    fun postEventHttpRespState(requestId: Long, op: Int, errType: Int, errCode: Int, cost: Long, msg: String?, host: String,
        attempt: Int, success: Boolean) =
        post("EVENT_NET_SHORT_LINK", record(null, "requestId" to requestId, "op" to op, "errType" to errType,
            "errCode" to errCode, "cost" to cost, "msg" to msg, "host" to host, "attempt" to attempt,
            "success" to success))
}
