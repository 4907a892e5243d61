/*
 * Checks a newly opened connection with a two-step handshake. validate sends certificate info as
 * command 32512 through sendAndRecv and reads a return byte, a connection id and a key id from the
 * reply. It builds a token from those values and sends it as command 32514. sendAndRecv writes one
 * record and reads one back, each under the timeout, and records its progress in
 * inAddr.rdsTcpRcode. Nonzero return bytes are translated through the table built in init; on
 * success the shared ValidStatus is marked connected and the first round-trip time is returned.
 */
package com.dorvinia.lizhifm.itnet.services.coreservices.connpool

import android.util.SparseArray
import com.dorvinia.lizhifm.itnet.util.Unsigned
import com.dorvinia.lizhifm.itnet2.utils.print.MemoryDump
import com.dorvinia.socket.network.util.ApplicationUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import fm.lz.security.cert.CertTokenHelper
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.core.ByteReadPacket
import io.ktor.utils.io.core.readInt
import io.ktor.utils.io.core.readShort
import kotlinx.coroutines.withTimeoutOrNull
import java.nio.ByteBuffer
import java.util.Locale

object ChannelRegValidator : Validator {

    /**
     * The outer key is the command id, and the inner table maps a nonzero return byte to the
     * rdsTcpRcode stored on the address.
     */
    var sparseArray = SparseArray<SparseArray<Int>>()

    init {
        val opMap = SparseArray<Int>()
        opMap.put(0, 7)
        opMap.put(1, 8)
        opMap.put(2, 9)
        opMap.put(3, 10)
        opMap.put(4, 11)
        opMap.put(5, 11)
        opMap.put(6, 11)

        val rMap = SparseArray<Int>()
        rMap.put(0, 0)
        rMap.put(1, 5)
        rMap.put(2, 1)
        rMap.put(3, 5)
        rMap.put(4, 4)
        rMap.put(5, 4)
        rMap.put(6, 4)
        rMap.put(7, 4)
        rMap.put(8, 4)
        sparseArray.put(32512, opMap)
        sparseArray.put(32514, rMap)

    }

    /**
     * Looks up the return byte in that command's table and falls back to 1000 for bytes not
     * listed: op 32512 with byte 3 gives 10, and op 32514 with byte 9 gives 1000.
     */
    private fun mapRCode(op: Int, ret: Int): Int {
        return sparseArray.get(op).get(ret, 1000)
    }

    /**
     * Returns null on a write timeout, a read timeout, or a reply whose task and command ids
     * differ from seq and op; rdsTcpRcode shows how far it got (2 before writing, 3 before
     * reading, 4 on mismatch, 5 on match).
     */
    suspend fun sendAndRecv(input: ByteReadChannel, output: ByteWriteChannel, inAddr: InAddress, timeout: Long, seq: Int, op: Int, body: ByteArray): ITNetRecord? {

        NetUtil.info(NetUtil.logger, "validate-sendAndRecv, addr=$inAddr")

        inAddr.rdsTcpRcode = 2
        val record = ITNetRecord(seq, op, body, inAddr.ver.toByte())

        // The block yields true so that a timed-out write, which gives null, can be told apart and
        // end the call.
        withTimeoutOrNull(timeout) {
            ITNetRecord.writeRecord(output, record)
            true
        } ?: return null

        inAddr.rdsTcpRcode = 3
        val returnRecord = withTimeoutOrNull(timeout) {
            ITNetRecord.readRecord(input)
        }
        if (returnRecord == null) {
            return null
        }

        // Checking both ids makes sure the reply answers this request rather than being some other
        // record on the stream.
        if (returnRecord.taskId != seq || returnRecord.cmdId != op) {
            NetUtil.info(NetUtil.logger, "connection validation failed, maybe hc corruption")
            inAddr.errMsg = String.format(Locale.ENGLISH, "NOOP DNSValid Error! %s", returnRecord.toString())
            inAddr.errMsg = String.format(Locale.ENGLISH, "NOOP DNSValid Error! %s", returnRecord.toString())
            inAddr.rdsTcpRcode = 4
            return null
        } else {
            inAddr.rdsTcpRcode = 5
            return returnRecord
        }
    }

    /**
     * 先发送证书信息，再用生成的token进行注册
     * @param timeout 超时
     * @return ValidateRecvData
     */
    override suspend fun validate(input: ByteReadChannel, output: ByteWriteChannel, inAddr: InAddress, timeout: Long): ValidateRecvData {

        val keyList = CertTokenHelper.getCertInfo(ApplicationUtils.getContext(), "", 1)

        var recvData: ITNetRecord? = null
        var rtt: Long
        // rtt covers only the first exchange; the token exchange is not timed.
        val sendTime = NetUtil.now()
        recvData = sendAndRecv(input, output, inAddr, timeout, 32767, 32512, keyList)

        rtt = NetUtil.now() - sendTime

        val recvBody = recvData?.body
        // A missing or empty reply fails without setting rdsTcpRcode, so it keeps the value
        // sendAndRecv left.
        if (recvData == null || recvBody == null || recvBody!!.isEmpty()) {
            return ValidateRecvData(false, 0)
        }

        val buf = ByteBuffer.wrap(recvBody, 0, recvBody.size)
        val p = ByteReadPacket(buf)
        // The reply starts with one return byte, and zero means success.
        val retcode = p.readByte()
        if (retcode.toInt() != 0) {
            inAddr.rdsTcpRcode = mapRCode(32512, retcode.toInt())
            inAddr.errMsg = String.format(Locale.ENGLISH, "Error:%d/%s", retcode, MemoryDump.dumpHex(recvData!!.body, 0, 170))
            return ValidateRecvData(false, 0)
        } else {
            // On success the body goes on with a 4-byte int and then a 2-byte short, both read as
            // unsigned values.
            val connId = Unsigned.toUInt(p.readInt())
            val keyId = Unsigned.toUShort(p.readShort())
            inAddr.connId = connId
            // The token input is the text connId= followed by the decimal id, for example
            // connId=42 for id 42.
            val str = String.format(Locale.ENGLISH, "connId=%d", connId)
            val cert = CertTokenHelper.tokenGen(ApplicationUtils.getContext(), str, keyId)
            if (cert == null) {
                inAddr.rdsTcpRcode = 6
                inAddr.errMsg = "tokenGen error, keyId=" + keyId + str
                return ValidateRecvData(false, 0)
            }
            // The second exchange uses seq 32766 and op 32514, so the reply check in sendAndRecv
            // matches against those values.
            recvData = sendAndRecv(input, output, inAddr, timeout, 32766, 32514, cert)
            val recvBody = recvData?.body
            if (recvData == null || recvBody == null || recvBody!!.isEmpty()) {
                return ValidateRecvData(false, 0)
            }
            val buf = ByteBuffer.wrap(recvBody, 0, recvBody.size)
            val p = ByteReadPacket(buf)
            val retcode = p.readByte()

            if (retcode.toInt() != 0) {
                inAddr.rdsTcpRcode = mapRCode(32514, retcode.toInt())
                inAddr.errMsg = String.format(Locale.ENGLISH, "Error:%d/%s", retcode, MemoryDump.dumpHex(recvData!!.body, 0, 170))
                return ValidateRecvData(false, 0)
            }
            // Only version 5 addresses keep a key, computed by NetUtil.getMd5 over the token; all
            // other versions set it to null.
            inAddr.key = if (inAddr.ver == 5) NetUtil.getMd5(cert) else null
            // the derived key is not written to the log
            NetUtil.info(NetUtil.logger, "conId=" + connId + ", key=" + (if (inAddr.key == null) "null" else "***"))
            ValidStatus.setConnected(true)
            // The value 0 marks full success and replaces the 5 set by sendAndRecv.
            inAddr.rdsTcpRcode = 0
            return ValidateRecvData(true, rtt)
        }
    }
}
