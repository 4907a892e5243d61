/*
 * Runs the heartbeat ticker for one connection. Every 3 seconds, it reports a timeout if the
 * tracker sees one, and sends a new heartbeat on the shared channel once the deadline has passed.
 * It fails if a whole extra gap has elapsed past the deadline. Any exit, normal or failing, sets
 * the shared error flag and closes the channel.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.io.IOException
import kotlin.jvm.internal.Ref

class HeartbeatBlock(
    val outer: DoReadWriteBlock,
    val hasError: Ref.BooleanRef,
    val smartHeart: SmartHeartbeat,
    val nextHeartTime: Ref.LongRef,
    val heartGap: Ref.IntRef,
    val heart: Channel<Pair<Throwable?, IResponse?>>
) {
    suspend fun run(scope: CoroutineScope) {
        NetUtil.logger.info("coro: enter heart[${outer.id}]=$scope")
        try {
            if (!scope.isActive || hasError.element) {
                return
            }
            delay(3000L)
            while (true) {
                val checktime = NetUtil.now()
                if (smartHeart.isHeartTimeout(checktime)) {
                    smartHeart.onHeartResult(false, true)
                }

                // Missing the deadline by a whole gap ends the loop with an error; for example, a
                // deadline of 31000 with a gap of 30000 fails at a check time of 61000 or later.
                if (checktime >= (nextHeartTime.element + heartGap.element)) {
                    throw IOException("TargetSdk26 hangup heartbeat!")
                }

                if (checktime >= nextHeartTime.element) {
                    nextHeartTime.element = checktime + heartGap.element
                    NetUtil.logger.info("coro: It's time to send heartbeat!")
                    val p = outer.link.createHeart()
                    heart.send(p)
                }

                if (!scope.isActive || hasError.element) break
                delay(3000L)
            }
        } catch (e: Exception) {
            NetUtil.logger.error("heart error: [${outer.id}] $e")
        } finally {
            NetUtil.logger.info("coro: exit heart[${outer.id}]=$scope")
            hasError.element = true
            heart.close()
        }
    }
}
