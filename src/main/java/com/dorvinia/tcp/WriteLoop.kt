/*
 * Sends frames from the link's task channel or the heartbeat channel, whichever is ready first,
 * until cancelled or the shared error flag is set; any exit raises that flag so the reader loop
 * stops too.
 */
package com.dorvinia.tcp

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.lizhifm.itnet2.service.stn.Task
import com.dorvinia.tcp.smartheart.SmartHeartbeat

import io.ktor.utils.io.ByteWriteChannel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select

import kotlin.jvm.internal.Ref

import java.nio.ByteBuffer

internal suspend fun CoroutineScope.writeLoop(
    link: LongLink,
    id: String,
    key: ByteArray?,
    output: ByteWriteChannel,
    hasError: Ref.BooleanRef,
    nextHeartTime: Ref.LongRef,
    heartBeatGap: Ref.IntRef,
    heart: ReceiveChannel<Pair<Task, ByteBuffer>>,
    smartHeart: SmartHeartbeat
) {
    NetUtil.info(NetUtil.logger, "coro: enter writer[$id]=$this")
    try {
        while (isActive && !hasError.element) {
            select<Unit> {
                link.mTaskChannel.onReceive {
                    // Regular traffic pushes the next heartbeat back by the current gap: now 1000
                    // plus gap 30 gives 1031.
                    nextHeartTime.element = NetUtil.now() + heartBeatGap.element
                    link.doWrite(id, key, output, it)
                }
                // Once the reader cancels this channel, receiving here throws and ends the loop
                // through the catch block.
                heart.onReceive {
                    // The tracker is told before the heartbeat is written.
                    smartHeart.onHeartbeatStart()
                    link.doWrite(id, key, output, it)
                }
            }
        }
    } catch (e: Exception) {
        NetUtil.warn(NetUtil.logger, "writer error: [$id] $e")
    } finally {
        NetUtil.info(NetUtil.logger, "coro: exit writer[$id]=$this")
        hasError.element = true
    }
}
