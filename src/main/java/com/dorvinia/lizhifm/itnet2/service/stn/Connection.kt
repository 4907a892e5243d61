/*
 * Opens a TCP connection to an InAddress within a timeout and runs a Validator chosen from the
 * address's type and version over the socket's read and write channels. The expected order is
 * construct, then connSocket, then close. connSocket opens the socket through createSocket, opens
 * both channels, and hands them to validateConn. A passing validation sets status to 1, which is
 * what isValid reports. For type 1 addresses, createSocket also times the connect and reports it
 * to ITLongLinkDash and ITRDStatUtils.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.ChannelRegValidator
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.NoopValidator
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.QueryValidator
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.Validator
import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.lizhifm.itnet2.utils.NetContext

import g.c0.c.k0.b.b.ITLongLinkDash

import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.cancel
import io.ktor.utils.io.close

import java.net.InetSocketAddress

import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONObject

class Connection {

    var addr: InAddress

    /**
     * Only this class sets the socket, and connSocket is the only place it is assigned.
     */
    var socket: Socket? = null
        private set

    // 状态为 1 时表示连接已通过校验
    val isValid: Boolean
        get() {
            return status == 1
        }

    val isConnected: Boolean
        get() {
            return socket != null
        }

    /**
     * Both channels stay null until connSocket opens them; close cancels the reader and closes the
     * writer.
     */
    var writer: ByteWriteChannel? = null
    var reader: ByteReadChannel? = null

    val validator: Validator

    /**
     * Passed to withTimeoutOrNull, so it is in milliseconds; the connect and the validation each
     * get the full amount.
     */
    var timeOut: Long = 0L

    /**
     * Starts at 3 and is set back to 3 when validation fails; only 1 makes isValid true.
     */
    var status: Int = 3

    var connTime: Long = 0

    /**
     * Set from NetUtil.now() each time connSocket starts.
     */
    var startTime: Long = 0

    constructor(
        addr: InAddress,
        timeOut: Long
    ) {
        this.addr = addr
        this.timeOut = timeOut
        validator = createValidator(addr)
    }

    private fun createValidator(addr: InAddress): Validator {
        // A router (type 0) gets a new QueryValidator per connection, which asks it for the proxy
        // list; the other two are used without construction.
        return if (addr.type == 0) {
            QueryValidator()
        } else {
            // For example, ver 4 selects ChannelRegValidator and ver 3 selects NoopValidator.
            if (addr.ver >= 4) {
                ChannelRegValidator
            } else {
                NoopValidator
            }
        }
    }

    /**
     * Null fields are skipped, so this can be called before connSocket; exceptions are logged and
     * not rethrown.
     */
    fun close() {
        try {
            reader?.cancel()
            writer?.close()
            socket?.close()
        } catch (e: Exception) {
            NetUtil.getLogger().warn("close", e)
        }
    }

    // socket 字段在校验开始前赋值
    suspend fun connSocket(): Int {
        startTime = NetUtil.now()
        // The field is assigned inside the apply block before validation, so close() can
        // release the socket.
        socket = createSocket(addr, timeOut)?.apply {
            this@Connection.socket = this
            reader = openReadChannel()
            writer = openWriteChannel(false)
            // The returned code is dropped; the outcome is kept in status instead.
            validateConn(reader!!, writer!!, addr)
        }

        // -1 means only that createSocket returned null, which includes a connect timeout.
        return if (socket == null) { -1 } else { 0 }
    }

    /**
     *  创建socket
     */
    private suspend fun createSocket(addr: InAddress, timeOut: Long): Socket? {
        NetUtil.getLogger().info("createSocket   start: addr={},timeout={}", addr, timeOut)
        addr.rdsTcpRcode = 1
        // The start time is taken only for type 1, the one case that measures elapsed time.
        val addrConnSocketTimeOut = if (addr.type == 1) {
            NetUtil.now()
        } else 0L
        // Yields null when timeOut elapses first; a timeOut of 5000 allows 5 seconds.
        val socket = withTimeoutOrNull(timeOut) {
            NetContext.connectTcpSocket(InetSocketAddress(addr.addr, addr.port))
        }

        if (addr.type == 1) {
            // Elapsed milliseconds; a start of 1200 and a now of 1500 give 300.
            addr.connSocketTime = NetUtil.now() - addrConnSocketTimeOut
            ITLongLinkDash.recordSocketConnect(
                socket != null, addr.connSocketTime.toInt(),
                addr.index
            )
            if (addr.index != 0) {
                NetUtil.getLogger().info("EVENT_NET  long socket enter weakwork,index is " + addr.index)
            }

            val uri = addr.address
            // The last argument is 0 when a socket was obtained and 1 when not.
            ITRDStatUtils.postEventSocketConnect(
                JSONObject(),
                addr.connSocketTime,
                addr.port,
                uri?.hostAddress,
                addr.index,
                addr.from.ordinal,
                if (socket != null) 0 else 1
            )
        }
        NetUtil.getLogger()
            .info("createSocket connected addr={}", addr)
        return socket
    }

    /**
     *  @prarm writer 写的chauuel
     *  @param reader 读channel数据
     *  @param addr 地址
     */
    private suspend fun validateConn(reader: ByteReadChannel, writer: ByteWriteChannel, addr: InAddress): Int {
        val result = validator.validate(reader, writer, addr, timeOut)
        return if (result.valid) {
            status = 1
            NetUtil.getLogger().info("EVENT_NET  validateConn success")
            1
        } else {
            NetUtil.getLogger()
                .info("EVENT_NET itnet:validate failed, close {}", addr)
            // The socket and channels are released before status is reset to 3.
            close()
            status = 3
            3
        }
    }

}
