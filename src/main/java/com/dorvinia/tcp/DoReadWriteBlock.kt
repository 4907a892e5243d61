/*
 * Runs one long link's I/O as coroutines in the caller's scope and ties a SmartHeartbeat to the
 * link's lifetime. A reader loop consumes incoming data, while a rendezvous channel carries
 * heartbeat requests from two producers (a fixed 30-second monitor and a 3-second scheduler) to a
 * single writer. Whichever of the reader or the scheduler ends first sets the shared hasError flag
 * and closes the channel, which stops the other loops. The scheduler also reads heartGap, which
 * the reader refreshes after each successful reply.
 */
package com.dorvinia.tcp

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.tcp.smartheart.SmartHeartbeat
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

suspend fun CoroutineScope.doReadWriteBlock(
    link: LongLink,
    id: String,
    key: ByteArray,
    input: ByteReadChannel,
    output: ByteWriteChannel,
): DisposableHandle? {
    val heartbeat = SmartHeartbeat(link.netHook)
    heartbeat.onLongLinkEstablished()

    var hasError = false
    // RENDEZVOUS means each send suspends until the writer takes the item, so a stalled write also
    // stalls whichever loop is sending.
    val heart = Channel<Pair<Interaction, Session>?>(capacity = Channel.RENDEZVOUS)
    var heartGap = heartbeat.getNextHeartbeatInterval()
    NetUtil.info(NetUtil.logger, "EVENT_NET  HEART_BEAT_GAP is $heartGap")
    // The first heartbeat is due one gap after start; for example, with now at 1000 and a gap of
    // 500, it is due at 1500.
    var nextHeartTime = NetUtil.now() + heartGap

    // 请求发送上行消息
    fun CoroutineScope.runHeartMonitor() = launch {
        NetUtil.info(NetUtil.logger, "coro: enter monitor[$id]=$this")
        while (isActive && !hasError) {
            heart.send(link.createHeart())
            delay(1000 * 30)

            if (isActive && !hasError) {
                heartbeat.onHeartResult(false, false)
            }
        }
    }

    // 发送上行消息
    fun CoroutineScope.runHeartReceiver() = launch {
        while (isActive && !hasError) {
            NetUtil.info(NetUtil.logger, "coro: it will send again!")
            // A closed channel or a null item yields null here, which ends the writer.
            val pair = heart.receiveCatching().getOrNull() ?: break
            link.writeRequest(pair.first, pair.second, key, output)
        }
    }

    // 读取下行消息
    fun CoroutineScope.runReader() = launch {
        NetUtil.info(NetUtil.logger, "coro: enter reader[$id]=$this")
        try {
            while (isActive && !hasError) {
                // Only heartbeat replies report success and set the gap for the next heartbeat.
                if (link.doRead(id, key, input)) {
                    heartbeat.onHeartResult(true, false)
                    heartGap = heartbeat.getNextHeartbeatInterval()
                }
            }
        } catch (e: Exception) {
            NetUtil.warn(NetUtil.logger, "reader error: [$id] $e")
        } finally {
            // A failed read stops the other loops, as a heart error does.
            hasError = true
            heart.close()
        }
    }

    runReader()
    runHeartMonitor()
    runHeartReceiver()

    launch {
        NetUtil.info(NetUtil.logger, "coro: enter heart[$id]=$this")
        try {
            while (isActive && !hasError) {
                delay(1000 * 3)
                val now = NetUtil.now()
                if (heartbeat.isHeartTimeout(now)) {
                    heartbeat.onHeartResult(false, true)
                }
                // the heartbeat is long overdue, so the link is considered hung
                if (now >= nextHeartTime + heartGap) {
                    throw IOException("TargetSdk26 hangup heartbeat!")
                }
                if (now >= nextHeartTime) {
                    nextHeartTime = now + heartGap
                    NetUtil.info(NetUtil.logger, "coro: It's time to send heartbeat!")
                    var pair = link.createHeart()
                    heart.send(pair)
                }
            }
        } catch (e: Exception) {
            NetUtil.warn(NetUtil.logger, "heart error: [$id] $e")
        } finally {
            NetUtil.info(NetUtil.logger, "coro: exit heart[$id]=$this")
            // Setting the flag stops every loop, and closing the channel makes
            // receiveCatching in the receiver yield null so it exits.
            hasError = true
            heart.close()
        }
    }

    // Returns null when the scope's context has no Job. Otherwise the disconnect callback runs
    // once that Job completes, however the loops ended.
    return this.coroutineContext[Job]?.invokeOnCompletion {
        NetUtil.info(NetUtil.logger, "invokeOnCompletion doReadWrite[$id]")
        heartbeat.onLongLinkDisconnect()
    }
}
