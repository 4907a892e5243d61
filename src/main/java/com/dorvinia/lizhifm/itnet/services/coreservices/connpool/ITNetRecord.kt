package com.dorvinia.lizhifm.itnet.services.coreservices.connpool

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel

/**
 * One long-link frame: a 9-byte big-endian header (length = 9 + body, version, taskId, cmdId)
 * and the body. taskId and cmdId are unsigned 16-bit values.
 */
class ITNetRecord(val taskId: Int, val cmdId: Int, val body: ByteArray, var version: Byte = HEADER_VER) {

    constructor(taskId: Short, cmdId: Short, body: ByteArray, version: Byte) :
            this(taskId.toInt() and 0xFFFF, cmdId.toInt() and 0xFFFF, body, version)

    val length: Int
        get() = 9 + body.size

    override fun toString() = "ITNetRecord(taskId=$taskId, cmdId=$cmdId, version=$version, length=$length)"

    companion object {
        /** The protocol version a frame carries (and the router is asked for). */
        const val HEADER_VER: Byte = 1

        suspend fun readRecord(input: ByteReadChannel): ITNetRecord = input.readRecord()

        suspend fun writeRecord(output: ByteWriteChannel, record: ITNetRecord) = output.writeRecord(record)
    }
}
