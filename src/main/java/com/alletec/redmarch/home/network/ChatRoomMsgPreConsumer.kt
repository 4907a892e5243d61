/*
 * Fills a chat-room message pre-audit request builder with a new head and the message text
 * captured at construction; ITNetHome.sendITChatRoomMsgPre creates one per call.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import net.torranor.HeadBuilder
import io.reactivex.functions.Consumer

internal class ChatRoomMsgPreConsumer<T>(private val msg: String) : Consumer<RedMarchBusiness.RequestRMChatRoomMsgPreAudit.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRMChatRoomMsgPreAudit.Builder) {
        builder.run {
            setHead(HeadBuilder.buildHead())
            setMsg(this@ChatRoomMsgPreConsumer.msg);
        }
    }
}
