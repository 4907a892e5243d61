package com.alletec.redmarch.gift.network

import net.torranor.HeadBuilder
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf
import k.b.v0.g_2

/**
 * Fills the parcel items request with the head and the id read under the uid-scoped key.
 */
class ParcelItemsRequestFiller(
    val performanceId: String?
) : g_2<LZLiveBusinessPtlbuf.RequestLiveParcelItems.Builder> {
    override fun accept(responseBuilder: LZLiveBusinessPtlbuf.RequestLiveParcelItems.Builder) {
        responseBuilder.setHead(HeadBuilder.buildHead())
        responseBuilder.setPerformanceId(performanceId)
    }
}
