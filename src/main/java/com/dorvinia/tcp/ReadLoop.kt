/*
 * Reads frames from the connection until cancelled or the shared error flag is set, passing
 * heartbeat replies to the heartbeat tracker; any exit raises that flag and cancels the heartbeat
 * channel so the writer loop also stops.
 */
package com.dorvinia.tcp

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.lizhifm.itnet2.service.stn.Task
import com.dorvinia.tcp.smartheart.SmartHeartbeat

import io.ktor.utils.io.ByteReadChannel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.isActive

import kotlin.jvm.internal.Ref

import java.nio.ByteBuffer

internal suspend fun CoroutineScope.readLoop(
    link: LongLink,
    id: String,
    key: ByteArray?,
    input: ByteReadChannel,
    hasError: Ref.BooleanRef,
    smartHeart: SmartHeartbeat,
    heartBeatGap: Ref.IntRef,
    heart: ReceiveChannel<Pair<Task, ByteBuffer>>
) {
    NetUtil.info(NetUtil.logger, "coro: enter reader[$id]=$this")
    try {
        while (isActive && !hasError.element) {
            val heartbeat = link.doRead(id, key, input)
            if (heartbeat) {
                smartHeart.onHeartResult(true, false)
                // The writer reads this gap when it sets the next heartbeat time.
                heartBeatGap.element = smartHeart.nextHeartbeatInterval
            }
        }
    } catch (e: Exception) {
        // Read failures are logged and end the loop rather than propagate.
        NetUtil.info(NetUtil.logger, "reader error: [$id] $e")
    } finally {
        NetUtil.info(NetUtil.logger, "coro: exit reader[$id]=$this")
        hasError.element = true
        heart.cancel()
    }
}
