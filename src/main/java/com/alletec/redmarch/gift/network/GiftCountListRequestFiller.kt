/*
 * Fills a gift count list request builder for a network task; each accept call sets a newly built
 * header and the performance id given at construction.
 */
package com.alletec.redmarch.gift.network

import net.torranor.HeadBuilder
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf
import io.reactivex.functions.Consumer

class GiftCountListRequestFiller(
    val performanceId: String?
) : Consumer<LZLiveBusinessPtlbuf.RequestLiveGiftCountList.Builder> {
    override fun accept(responseBuilder: LZLiveBusinessPtlbuf.RequestLiveGiftCountList.Builder) {
        responseBuilder.setHead(HeadBuilder.buildHead())
        responseBuilder.setPerformanceId(performanceId)
    }
}
