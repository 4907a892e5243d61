/*
 * Fills a latest-shout-words request builder with a new head, the room id and the performance id,
 * both captured at construction.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import net.torranor.HeadBuilder
import io.reactivex.functions.Consumer

internal class ChatRoomShoutWordsLatestConsumer<T>(private val roomId: Long, private val performanceId: String) : Consumer<RedMarchBusiness.RequestRMChatRoomShoutWordsLatest.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRMChatRoomShoutWordsLatest.Builder) {
        builder.run {
            setHead(HeadBuilder.buildHead())
            // Both values are qualified with this@, so a same-named member of the builder receiver
            // is never read by mistake.
            setRoomId(this@ChatRoomShoutWordsLatestConsumer.roomId)
            setPerformanceId(this@ChatRoomShoutWordsLatestConsumer.performanceId)
        }
    }
}
