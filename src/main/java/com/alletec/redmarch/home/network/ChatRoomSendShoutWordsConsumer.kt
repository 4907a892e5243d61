/*
 * Fills a send-shout-words request builder with a new head, the target room id and the text, all
 * taken from constructor arguments.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import net.torranor.HeadBuilder
import io.reactivex.functions.Consumer

internal class ChatRoomSendShoutWordsConsumer<T>(private val roomId: Long, private val shoutWordsContent: String) : Consumer<RedMarchBusiness.RequestRMChatRoomSendShoutWords.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRMChatRoomSendShoutWords.Builder) {
        builder.run {
            setHead(HeadBuilder.buildHead())
            // The qualified reference reads the constructor's roomId, because inside run the
            // builder is the innermost receiver.
            setRoomId(this@ChatRoomSendShoutWordsConsumer.roomId)
            setContent(shoutWordsContent)
        }
    }
}
