/*
 * Fills a chat-room config request builder with only a freshly built head, and
 * ITNetHome.sendITChatRoomConfig passes the shared companion instance to its task.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import net.torranor.HeadBuilder
import io.reactivex.functions.Consumer

class ChatRoomConfigConsumer<T> : Consumer<RedMarchBusiness.RequestRMChatRoomConfig.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRMChatRoomConfig.Builder) {
        builder.run {
            setHead(HeadBuilder.buildHead())
        }
    }

    companion object {
        val instance = ChatRoomConfigConsumer<Any?>()
    }
}
