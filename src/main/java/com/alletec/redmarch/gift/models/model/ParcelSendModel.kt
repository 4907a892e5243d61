/*
 * Sends a request to use a live-room parcel item and turns the reply into a LiveParcelItem, or
 * null on failure. The request is built as a protobuf RequestUseLiveParcelItem, sent through a
 * PBCoTask with operation code 4785, and awaited without blocking the caller. Any prompt in the
 * reply is shown before the result is wrapped.
 */
package com.alletec.redmarch.gift.models.model

import app.util.PromptUtils
import app.gift.model.LiveParcelItem
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf
import net.torranor.HeadBuilder

class ParcelSendModel {

    /**
     * Failures never propagate: any exception is logged and the method returns null, so callers
     * must treat null as a failed send.
     */
    suspend fun getLiveGiveParcel(liveId: Long, itemId: Long,flag:Long, targetUserId: Long, targetUserIds: List<Long?>, countString: String?, repeatType: Int, repeatCount: Int, transactionId: Long, fChannelId: Long, fChannelType: Int, step: Int): LiveParcelItem? {
        try {
            val builder = LZLiveBusinessPtlbuf.RequestUseLiveParcelItem.newBuilder()
            val responseBuilder = LZLiveBusinessPtlbuf.ResponseUseLiveParcelItem.newBuilder()
            val task = PBCoTask<LZLiveBusinessPtlbuf.RequestUseLiveParcelItem.Builder, LZLiveBusinessPtlbuf.ResponseUseLiveParcelItem.Builder>(builder, responseBuilder)
            task.setOP(4785)
            // Optional fields are set only when meaningful (positive ids, a non-empty receiver
            // list, a non-null count string); otherwise they keep their protobuf defaults.
            task.lazySetParam {
                it.head = HeadBuilder.buildHead()
                it.liveId = liveId
                it.itemId = itemId
                it.flag = flag
                if (targetUserId > 0) {
                    it.targetUserId = targetUserId
                }
                if (targetUserIds.isNotEmpty()) {
                    it.addAllReceiverTargetUserId(targetUserIds)
                }
                if (countString != null) {
                    it.cardShowType = countString
                }
                it.repeatType = repeatType
                it.repeatCount = repeatCount
                if (transactionId > 0) {
                    it.transactionId = transactionId
                }
                it.fChannelId = fChannelId
                it.fChannelType = fChannelType
            }
            val result = task.sendAsync().await()
            // The prompt is checked on the awaited result but read from responseBuilder, the
            // builder handed to the task.
            if (result.hasPrompt()) {
                PromptUtils.getInstance().showPrompt(responseBuilder.prompt)
            }
            // The count passed is the size of targetUserIds, null entries included; for example, a
            // list of three receivers gives 3.
            return LiveParcelItem(result.build(), targetUserIds.size, repeatType, step)
        } catch (e: Exception) {

            Logz.tag("getLiveGiveParcel").error(e.toString())
        }
        return null
    }
}
