/*
 * Fills a gift group request builder for a network task, setting a new header and the performance
 * id given at construction on each accept call.
 */
package com.alletec.redmarch.gift.network

import net.torranor.HeadBuilder
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf
import io.reactivex.functions.Consumer

class GiftGroupRequestFiller(
    val performanceId: String?
) : Consumer<LZLiveBusinessPtlbuf.RequestLiveGiftGroup.Builder> {
    override fun accept(responseBuilder: LZLiveBusinessPtlbuf.RequestLiveGiftGroup.Builder) {
        responseBuilder.setHead(HeadBuilder.buildHead())
        responseBuilder.setPerformanceId(performanceId)
        // Both values below are constants, the same on every request this filler builds.
        responseBuilder.setGroupSource(2)
        responseBuilder.setRequestType(1)
    }
}
