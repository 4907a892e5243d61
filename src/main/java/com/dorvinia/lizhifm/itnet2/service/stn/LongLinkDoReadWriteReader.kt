/*
 * Runs the reading side of a long link, calling doRead with the owner's id, key and input until
 * the scope stops or the shared error flag is set.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive

private class LongLinkDoReadWriteReader(
    val owner: LongLinkDoReadWrite,
    private val hasError: Ref.BooleanRef,
    private val smartHeart: SmartHeartbeat,
    private val heartBeatGap: Ref.IntRef,
    private val heart: Channel<Pair<Task, ByteBuffer>>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        NetUtil.logger.info("coro: enter reader[${owner.id}]=${scope}")
        try {
            while (scope.isActive && !hasError.element) {
                val res = owner.link.doRead(owner.id, owner.key, owner.input)
                // A true result counts as a successful heartbeat reply, and the next interval is
                // stored in the shared gap the writer reads.
                if (res) {
                    smartHeart.onHeartResult(true, false)
                    heartBeatGap.element = smartHeart.nextHeartbeatInterval
                }
            }
        } catch (e: Exception) {
            NetUtil.logger.info("reader error: [${owner.id}] $e")
        } finally {
            NetUtil.logger.info("coro: exit reader[${owner.id}]=${scope}")
            // Setting the flag and cancelling the heartbeat channel on every exit makes receivers
            // of that channel fail instead of waiting.
            hasError.element = true
            heart.cancel()
        }
    }
}
