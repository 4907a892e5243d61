/*
 * Fills the target-info request builder from a LiveSessionState as an RxJava Consumer, writing a
 * fresh head and then five session fields into the request.
 */
package com.alletec.redmarch.live.common.network

import net.torranor.HeadBuilder
import com.alletec.redmarch.RedMarchBusiness
import app.live.room.model.LiveSessionState
import io.reactivex.functions.Consumer

/** The filler for [RedMarchBusiness.RequestRMUserTargetInfo]*/
class UserTargetInfoRequestFiller(private val params: LiveSessionState) :
    Consumer<RedMarchBusiness.RequestRMUserTargetInfo.Builder> {
    override fun accept(b: RedMarchBusiness.RequestRMUserTargetInfo.Builder) {
        // The head is built anew on each call, the same way the other fillers do it.
        b.setHead(HeadBuilder.buildHead())
        b.setUserId(params.userId)
        b.setTargetId(params.liveId)
        b.setTargetType(params.retryCount)
        b.setRFlag(params.status)
        b.setUserStamp(params.weight)
    }
}
