/*
 * Fills a custom animation package request builder for a network task: each accept call sets a
 * newly built header plus the performance id and type captured at construction.
 */
package com.alletec.redmarch.gift.network

import net.torranor.HeadBuilder
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf
import io.reactivex.functions.Consumer

class AnimEffectRequestFiller(
    val performanceId: String,
    val type: Int,
) : Consumer<LZLiveBusinessPtlbuf.RequestLiveCustomAnimationPackages.Builder> {
    override fun accept(builder: LZLiveBusinessPtlbuf.RequestLiveCustomAnimationPackages.Builder) {
        builder.setHead(HeadBuilder.buildHead())
        builder.setPerformanceId(performanceId)
        builder.setType(type)
    }
}
