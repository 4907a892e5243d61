package com.dorvinia.lizhifm.rds.protocal

import org.json.JSONObject

/** The fields every recorded event carries (trace, ip, business and user ids) and the event line itself. */
object RDSBody {
    @Volatile private var traceId: String? = null
    @Volatile private var ip: String? = null
    @Volatile private var bizId: String? = null
    @Volatile private var userId: String? = null

    @JvmStatic fun setTraceId(tid: String) { traceId = tid }
    @JvmStatic fun setIp(myIp: String) { ip = myIp }
    @JvmStatic fun setBizId(bid: String?) { bizId = bid }
    @JvmStatic fun setUserId(uid: String?) { userId = uid }

    /** One event as a JSON line: its id, time, the common fields and its label or values. */
    fun line(eventId: String, value: Any?): String {
        val json = JSONObject().put("eventId", eventId).put("time", System.currentTimeMillis())
            .put("traceId", traceId).put("ip", ip).put("bizId", bizId).put("userId", userId)
        when (value) {
            is Map<*, *> -> json.put("params", JSONObject(value))
            null -> {}
            else -> json.put("label", value.toString())
        }
        return json.toString()
    }
}
