/*
 * Fills a live-user-info request builder with a new head and every uid in the list given at
 * construction, for ITNetHome.sendITChatRoomLiveUser.
 */
package com.alletec.redmarch.home.network

import net.torranor.HeadBuilder
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf
import io.reactivex.functions.Consumer

internal class ChatRoomLiveUserConsumer<T>(private val uids: ArrayList<Long>) : Consumer<LZLiveBusinessPtlbuf.RequestLiveUserInfo.Builder> {
    override fun accept(builder: LZLiveBusinessPtlbuf.RequestLiveUserInfo.Builder) {
        builder.run {
            setHead(HeadBuilder.buildHead())
            addAllUids(uids)
        }
    }
}
