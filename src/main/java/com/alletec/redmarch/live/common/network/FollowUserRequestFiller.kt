/*
 * Fills a follow-user protobuf request builder from a LiveRequestParams object, as an RxJava
 * Consumer that ITNetLiveUser.requestFollowUser attaches to its task. It writes a head first, then
 * copies five params fields across unchanged.
 */
package com.alletec.redmarch.live.common.network

import net.torranor.HeadBuilder
import app.live.room.model.LiveRequestParams
import com.dorvinia.lizhifm.protocol.LZCommonBusinessPtlbuf
import io.reactivex.functions.Consumer

/** The filler for [LZCommonBusinessPtlbuf.RequestFollowUser]*/
class FollowUserRequestFiller(private val params: LiveRequestParams) :
    Consumer<LZCommonBusinessPtlbuf.RequestFollowUser.Builder> {
    override fun accept(b: LZCommonBusinessPtlbuf.RequestFollowUser.Builder) {
        // A new head is built on every accept call rather than kept from an earlier request.
        b.setHead(HeadBuilder.buildHead())
        b.setLiveId(params.liveId)
        b.setUserId(params.userId)
        b.setRequestMode(params.requestMode)
        b.setRequestSource(params.requestSource)
        b.setJsonParams(params.jsonParams)
    }
}
