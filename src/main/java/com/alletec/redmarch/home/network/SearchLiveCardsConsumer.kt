/*
 * Copies a live-search request bean into the multi-search protobuf request builder: a new head,
 * then content, count, total, order, keyword, extra data and performance id.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import app.search.model.ReqLiveSearchCardBean
import net.torranor.HeadBuilder
import io.reactivex.functions.Consumer

internal class SearchLiveCardsConsumer<T>(private val req: ReqLiveSearchCardBean) : Consumer<RedMarchBusiness.RequestMultitSearch.Builder> {
    override fun accept(builder: RedMarchBusiness.RequestMultitSearch.Builder) {
        builder.run {
            // The chained setters all act on the builder returned by setHead, so every field from
            // req lands in the one request.
            setHead(HeadBuilder.buildHead())
                .setContent(req.content).setCount(req.count)
                .setTotal(req.total).setOrder(req.order)
                .setKeyword(req.keyword).setExtraData(req.extraData)
                .setPerformanceId(req.performanceId)
        }
    }
}
