/*
 * Starts a read loop, a write loop and a heartbeat ticker for one long-link connection in the
 * given scope. All three share a mutable error flag, the current heartbeat gap, the next heartbeat
 * deadline and a rendezvous channel that carries heartbeat packets or errors. This state is set up
 * before any coroutine launches, so every loop starts with the same initial values.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class DoReadWriteBlock(val link: LongLink, val id: String, val key: ByteArray, val input: ByteReadChannel, val output: ByteWriteChannel) {
    fun run(scope: CoroutineScope): DisposableHandle? {
        // start read, write and heartbeat coroutines
        val hasError = Ref.BooleanRef()
        val smartHeart = SmartHeartbeat(link.netHook)
        smartHeart.onLongLinkEstablished()
        val heart = Channel<Pair<Throwable?, IResponse?>>()
        val heartGap = Ref.IntRef()
        heartGap.element = smartHeart.getNextHeartbeatInterval()
        NetUtil.logger.info("EVENT_NET  HEART_BEAT_GAP is ${heartGap.element}")
        val nextHeartTime = Ref.LongRef()
        // The first heartbeat is due one gap from now; for example, a gap of 30000 at now=1000
        // gives a deadline of 31000.
        nextHeartTime.element = NetUtil.now() + heartGap.element
        hasError.element = false
        scope.launch {
            readLoop(this, hasError, smartHeart, heartGap, heart)
        }
        scope.launch {
            writeLoop(this, hasError, nextHeartTime, heartGap, heart, smartHeart)
        }
        scope.launch {
            HeartbeatBlock(this@DoReadWriteBlock, hasError, smartHeart, nextHeartTime, heartGap, heart).run(this)
        }

        // The callback is attached to the scope's own Job, not to the three children. With no Job,
        // nothing is attached and null is returned.
        val job: Job? = scope.coroutineContext[Job]
        return if (job == null) {
            null
        } else {
            job.invokeOnCompletion(CompletionLogger(this, smartHeart))
        }
    }
}
