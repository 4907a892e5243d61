/*
 * Copies a recommend-live-media-cards request bean into the protobuf request builder: a new head
 * plus the ex id, fresh type, timestamp and performance id.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import app.client.feature.home.live.data.model.ReqRecommendLiveMediaCardsBean
import net.torranor.HeadBuilder
import io.reactivex.functions.Consumer

internal class RecommendLiveMediaCardsConsumer<T>(private val req: ReqRecommendLiveMediaCardsBean) : Consumer<RedMarchBusiness.RequestRRecommendLiveMediaCards.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestRRecommendLiveMediaCards.Builder) {
        builder.run {
            // Each setter returns the builder, so the chain writes every field onto the same
            // request that setHead started.
            setHead(HeadBuilder.buildHead())
                .setExId(req.exId).setFreshType(req.freshType)
                .setTimeStamp(req.timeStamp).setPerformanceId(req.performanceId)
        }
    }

}
