/*
 * Reads and writes framed records on Ktor byte channels: a 9-byte header (an int length counting
 * header plus body, a version byte, then task id and command id shorts) followed by the body.
 * readRecord and readDataRecord parse the same frame and reject lengths outside 9..1048576.
 * readDataRecord also times the body read against a per-task start time from ITHttpUtils's shared
 * map, reports each timing to ReadTimeRecorder, then removes that map entry. writeRecord emits the
 * same layout and flushes.
 */
package com.dorvinia.lizhifm.itnet.services.coreservices.connpool

import app.core.common.stats.net.read.ReadTimeRecorder
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import java.io.EOFException
import java.net.ProtocolException

suspend fun ByteReadChannel.readRecord(): ITNetRecord {
    val length = readInt()
    val version = readByte()
    val taskId = readShort()
    val cmdId = readShort()
    // The whole header is consumed before this check; a length of 9 yields an empty body.
    if (9 > length
        || 1048576 < length
    ) {
        throw ProtocolException("Packet length($length) invalid!")
    }
    val dataLen = length - 9
    val data = ByteArray(dataLen)
    readFully(data, 0, data.size)
    return ITNetRecord(taskId, cmdId, data, version)
}

@Throws(EOFException::class, ProtocolException::class)
suspend fun ByteReadChannel.readDataRecord(): ITNetRecord {
    val length = readInt()
    val version = readByte()
    val taskId = readShort()
    val cmdId = readShort()
    if (9 > length
        || 1048576 < length
    ) {
        throw ProtocolException("Packet length($length) invalid!")
    }
    val dataLen = length - 9
    val data = ByteArray(dataLen)
    val startDownTime = ITHttpUtils.Companion.getStartDownTimeMap()[taskId.toString()]
    if (startDownTime != null) {
        NetUtil.logger.info("EVENT_NET  taskid is $taskId,time is $startDownTime")
    }
    // Small bodies take one read, timed from the task's start time.
    if (dataLen <= 1200) {
        readFully(data, 0, data.size)
        if (startDownTime != null) {
            NetUtil.logger.info("EVENT_NET  body.size is <1200 firstReadTime is {}", NetUtil.now() - startDownTime)
        }
        // With no start time the elvis makes the elapsed value zero.
        ReadTimeRecorder.record(true, (NetUtil.now() - (startDownTime ?: NetUtil.now())).toInt())
    } else {
        // larger bodies are read in 1200-byte chunks so each chunk's read time can be recorded
        val times = dataLen / 1200
        var timeCache = 0L
        var lastTime = 0L
        // Example: dataLen 3000 gives times 2, chunks at offsets 0 and 1200, and the 600-byte
        // remainder at 2400 is read after the loop; for 2400 that final read has length zero.
        for (i in 1..times) {
            if (i == 1) {
                readFully(data, 0, 1200)
                val useTime = if (startDownTime == null) {
                    0L
                } else {
                    NetUtil.now() - startDownTime
                }
                // Only the first chunk is recorded with true; later chunks and the remainder use
                // false and measure the gap since the previous chunk.
                ReadTimeRecorder.record(true, useTime.toInt())
                if (startDownTime != null) {
                    NetUtil.logger.info("EVENT_NET  body.size is >1200 firstReadTime is $useTime")
                }
                timeCache = NetUtil.now()
                lastTime = timeCache
            } else {
                readFully(data, (i - 1) * 1200, 1200)
                val t = NetUtil.now()
                val useTime = t - timeCache
                ReadTimeRecorder.record(false, useTime.toInt())
                NetUtil.logger.info("EVENT_NET  body.size is >1200 after and before time is $useTime")
                timeCache = t
                lastTime = NetUtil.now()
            }
        }
        readFully(data, times * 1200, dataLen - times * 1200)
        val useTime = NetUtil.now() - lastTime
        ReadTimeRecorder.record(false, useTime.toInt())
        NetUtil.logger.info("EVENT_NET  body.size is >1200 last package time is $useTime")
    }
    // Removing the entry stops a later frame with the same task id from reusing this start time.
    val remove = ITHttpUtils.Companion.getStartDownTimeMap().remove(taskId.toString())
    if (remove != null) {
        NetUtil.logger.info("EVENT_NET  remove time is  $remove")
    }
    return ITNetRecord(taskId, cmdId, data, version)
}

suspend fun ByteWriteChannel.writeRecord(record: ITNetRecord) {
    // Readers treat this value as header plus body length.
    writeInt(record.length)
    writeByte(record.version)
    // toShort keeps only the low 16 bits of each id.
    writeShort(record.taskId.toShort())
    writeShort(record.cmdId.toShort())
    val data = record.body
    writeFully(data, 0, data.size)
    flush()
}
