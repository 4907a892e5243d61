/*
 * Checks a pooled connection by sending an empty record with fixed task and command ids, then
 * waiting, within the timeout for each step, for a reply carrying the same ids. inAddr.rdsTcpRcode
 * shows how far the check got: 2 before the write, 3 after it, 4 on a mismatched reply, and 0 on
 * success or when ValidStatus.isPoolFull skips all I/O. Only a matching reply returns true and
 * sets ValidStatus.connected.
 */
package com.dorvinia.lizhifm.itnet.services.coreservices.connpool

import com.dorvinia.lizhifm.itnet2.utils.print.MemoryDump
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import java.util.Locale
import kotlinx.coroutines.withTimeoutOrNull

object NoopValidator : Validator {

    /*
     * creates a packet with taskid 32767(0x00007fff) and protocol number 32512(0x00007f00).
     */
    val sendMsg: ITNetRecord by lazy { ITNetRecord(0x00007fff, 0x00007f00, ByteArray(0)) }

    override suspend fun validate(
        input: ByteReadChannel, output: ByteWriteChannel, inAddr: InAddress, timeout: Long
    ): ValidateRecvData {
        if (ValidStatus.isPoolFull) {
            NetUtil.info(NetUtil.logger, "NoopValidator validation isPoolFull=${ValidStatus.isPoolFull} ,return")
            inAddr.rdsTcpRcode = 0
            inAddr.errMsg="other validate"
            return ValidateRecvData(false, 0)
        }
        inAddr.rdsTcpRcode = 2

        // Each send uses its own record, with the same ids as sendMsg, stamped with this address's version.
        val msg = ITNetRecord(0x00007fff, 0x00007f00, ByteArray(0))
        msg.version = inAddr.ver.toByte()
        // A write timeout fails the validation with rdsTcpRcode left at 2.
        withTimeoutOrNull(timeout) {
            ITNetRecord.writeRecord(output, msg)
        } ?: return ValidateRecvData(false, 0)
        inAddr.rdsTcpRcode = 3
        // A read timeout yields null, so the call ends at the final return with rdsTcpRcode still
        // 3.
        val re = withTimeoutOrNull(timeout) {
            ITNetRecord.readRecord(
                input
            )
        }
        re?.let {
            // Only the two ids are compared; the reply's version and body are not checked.
            if (re.taskId == 0x00007fff && re.cmdId == 0x00007f00) {
                inAddr.rdsTcpRcode = 0
                ValidStatus.connected = true
                return ValidateRecvData(true, 0)
            } else {
                NetUtil.info(NetUtil.logger, "connection validation failed, maybe hc corruption")
                inAddr.errMsg = String.format(
                    Locale.ENGLISH, "NOOP DNSValid Error! %s", re.toString()
                )
                // The stored message holds the record text plus a hex dump of its body.
                inAddr.errMsg =
                    "Error:" + re.toString() + "/" + MemoryDump.dumpHex(re.body, 0, 170)
                inAddr.rdsTcpRcode = 4
                return ValidateRecvData(false, 0)
            }
        }
        return ValidateRecvData(false, 0)
    }
}
