/*
 * Runs the writing side of a long link until the scope stops or the shared error flag is set; each
 * pass selects whichever arrives first, a queued task or a heartbeat, and writes it through
 * doWrite.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select
import java.nio.ByteBuffer

private class LongLinkDoReadWriteWriter(
    val owner: LongLinkDoReadWrite,
    private val hasError: Ref.BooleanRef,
    private val nextHeartTime: Ref.LongRef,
    private val heartBeatGap: Ref.IntRef,
    private val heart: Channel<Pair<Task, ByteBuffer>>,
    private val smartHeart: SmartHeartbeat
) {

    suspend operator fun invoke(scope: CoroutineScope) {

        NetUtil.logger.info("coro: enter writer[${owner.id}]=${scope}")
        try {
            while (scope.isActive && !hasError.element) {
                select<Unit> {
                    owner.link.mTaskChannel.onReceive { pair ->
                        nextHeartTime.element = NetUtil.now() + heartBeatGap.element
                        owner.link.doWrite(owner.id, owner.key, owner.output, pair)
                    }

                    heart.onReceive { pair ->
                        smartHeart.onHeartbeatStart()
                        owner.link.doWrite(owner.id, owner.key, owner.output, pair)
                    }
                }
            }

        } catch (e: Exception) {
            NetUtil.logger.error("writer error: [${owner.id}] $e")
        } finally {
            NetUtil.logger.info("coro: exit writer[${owner.id}]=${scope}")
            // Setting the flag on any exit, including a failed write, also ends the reader loop at
            // its next check.
            hasError.element = true
        }
    }
}
