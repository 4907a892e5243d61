/*
 * Sends suspending protobuf requests through PBCoTask to follow or unfollow an FChannel and to ask
 * for its follow status. Each call pairs a request builder with a response builder and sets an op
 * code. A Consumer fills the request with a header from HeadBuilder plus the call's arguments,
 * then the call suspends on sendAsync().await().
 */
package com.alletec.redmarch.live.fChannel.models

import app.util.PromptUtils
import live.fchannel.base.BaseModel
import net.torranor.HeadBuilder
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf.RequestFollowFChannel
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf.RequestIsFollowFChannel
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf.ResponseFollowFChannel
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf.ResponseIsFollowFChannel
import io.reactivex.functions.Consumer

class FChannelFollowModel : BaseModel() {
    suspend fun requestFollowFChannel(fChannelId: Long, operation: Int): Int {
        val task = PBCoTask<RequestFollowFChannel.Builder, ResponseFollowFChannel.Builder>(
            RequestFollowFChannel.newBuilder(),
            ResponseFollowFChannel.newBuilder()
        )
        task.setOP(4909)
        // The anonymous Consumer captures fChannelId and operation from the enclosing call.
        task.lazySetParam(object : Consumer<RequestFollowFChannel.Builder> {
            override fun accept(req: RequestFollowFChannel.Builder) {
                req.setHead(HeadBuilder.buildHead())
                req.setFChannelId(fChannelId)
                req.setOperation(operation)
            }
        })
        val task2 = task.sendAsync()
        val responseFollowFChannel = task2.await()
        // The prompt is shown before rcode is checked, so a failed request can still show the
        // server's message.
        if (responseFollowFChannel.hasPrompt()) {
            PromptUtils.getInstance().showPrompt(responseFollowFChannel.prompt)
        }
        // rcode 0 means success; operation 1 maps to state 1, anything else to state 2
        if (responseFollowFChannel.rcode == 0) {
            return if (operation == 1) {
                1
            } else {
                2
            }
        }
        // A non-zero rcode also yields 2, so operation 1 with rcode 3 returns 2, the same value as
        // an unfollow.
        return 2
    }

    suspend fun requestIsFollowFChannel(targetFChannel: Long): Int {
        val task = PBCoTask<RequestIsFollowFChannel.Builder, ResponseIsFollowFChannel.Builder>(
            RequestIsFollowFChannel.newBuilder(),
            ResponseIsFollowFChannel.newBuilder()
        )
        task.setOP(4918)
        task.lazySetParam(object : Consumer<RequestIsFollowFChannel.Builder> {
            override fun accept(req: RequestIsFollowFChannel.Builder) {
                req.setHead(HeadBuilder.buildHead())
                req.setTargetFChannel(targetFChannel)
            }
        })
        val task2 = task.sendAsync()
        // No rcode or prompt check is made here; followStatus is passed through unchanged.
        return task2.await().followStatus
    }
}
