package com.dorvinia.lizhifm.itnet.services.coreservices.connpool

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import java.net.InetAddress
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray

/**
 * Asks a router for the proxy list: a frame with taskId 0x7FFE and cmdId 0x7F02 and no body; the
 * answer echoes both and its body is a JSON array of {"ip", "port", "ver"}. The connection counts
 * as valid when the list could be read.
 */
class QueryValidator : Validator {
    /** The proxies the router gave, null before (or without) an answer. */
    var addr: Array<InAddress>? = null
        private set

    override suspend fun validate(input: ByteReadChannel, output: ByteWriteChannel, inAddr: InAddress, timeout: Long): ValidateRecvData {
        val start = NetUtil.now()
        inAddr.rdsTcpRcode = 2
        withTimeoutOrNull(timeout) {
            ITNetRecord.writeRecord(output, ITNetRecord(QUERY_TASK, QUERY_CMD, ByteArray(0), inAddr.ver.toByte()))
        } ?: return ValidateRecvData(false, 0)
        inAddr.rdsTcpRcode = 3
        val reply = withTimeoutOrNull(timeout) { ITNetRecord.readRecord(input) }
        if (reply == null || reply.taskId != QUERY_TASK || reply.cmdId != QUERY_CMD) {
            inAddr.rdsTcpRcode = 4
            inAddr.errMsg = "router answer: $reply"
            return ValidateRecvData(false, 0)
        }
        return try {
            val list = JSONArray(String(reply.body, Charsets.UTF_8))
            val proxies = Array(list.length()) {
                val item = list.getJSONObject(it)
                InAddress(inAddr.host, InetAddress.getByName(item.getString("ip")), item.getInt("port"), 1,
                    item.optInt("ver", ITNetRecord.HEADER_VER.toInt()), inAddr.from)
            }
            addr = proxies
            inAddr.proxyList = proxies.toList()
            inAddr.rdsTcpRcode = 0
            ValidateRecvData(true, NetUtil.now() - start)
        } catch (e: Exception) {
            inAddr.rdsTcpRcode = 4
            inAddr.errMsg = e.toString()
            ValidateRecvData(false, 0)
        }
    }

    companion object {
        const val QUERY_TASK = 0x7FFE
        const val QUERY_CMD = 0x7F02
    }
}
