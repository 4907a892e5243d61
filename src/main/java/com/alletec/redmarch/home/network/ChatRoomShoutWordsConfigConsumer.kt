/*
 * Fills a shout-words config request builder with a new head and the room id captured at
 * construction.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import net.torranor.HeadBuilder
import io.reactivex.functions.Consumer

internal class ChatRoomShoutWordsConfigConsumer<T>(private val roomId: Long) : Consumer<RedMarchBusiness.RequestRMChatRoomShoutWordsConfig.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRMChatRoomShoutWordsConfig.Builder) {
        builder.run {
            setHead(HeadBuilder.buildHead())
            // The qualifier keeps this the constructor's roomId rather than a roomId member of the
            // builder receiver.
            setRoomId(this@ChatRoomShoutWordsConfigConsumer.roomId)
        }
    }
}
