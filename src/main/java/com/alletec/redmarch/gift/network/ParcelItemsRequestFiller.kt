/*
 * Fills a parcel items request builder for a network task; each accept call sets a newly built
 * header and the performance id given at construction.
 */
package com.alletec.redmarch.gift.network

import net.torranor.HeadBuilder
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf
import io.reactivex.functions.Consumer

class ParcelItemsRequestFiller(
    val performanceId: String?
) : Consumer<LZLiveBusinessPtlbuf.RequestLiveParcelItems.Builder> {
    override fun accept(responseBuilder: LZLiveBusinessPtlbuf.RequestLiveParcelItems.Builder) {
        responseBuilder.setHead(HeadBuilder.buildHead())
        responseBuilder.setPerformanceId(performanceId)
    }
}
