/*
 * Sends a gift in a live room as a protobuf request and turns the reply into a GiftSendResult.
 * getLiveGiveGift fills the request inside a callback, using toProductIdCount to convert the gift
 * counts. It then awaits the async send, shows any prompt, and wraps the reply with the receiver
 * count, repeat type, price and step. Finally it logs the repeat product and each effect through
 * toEffectString.
 */
package com.alletec.redmarch.gift.models.model

import net.torranor.HeadBuilder
import app.util.PromptUtils
import app.gift.model.GiftProductCount
import app.gift.model.GiftSendResult
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf
import io.reactivex.functions.Consumer
import kotlinx.coroutines.Deferred

class GiftSendModel {
    /**
     * Null entries are skipped and order is kept, so the output can be shorter than the input; for
     * example [a, null, b] yields two entries, for a then b.
     */
    private fun toProductIdCount(list: List<GiftProductCount?>): ArrayList<LZModelsPtlbuf.productIdCount> {
        val productIdCounts: ArrayList<LZModelsPtlbuf.productIdCount> = ArrayList<LZModelsPtlbuf.productIdCount>()
        for (productCount in list) {
            if (productCount != null) {
                val productIdCountBuilder: LZModelsPtlbuf.productIdCount.Builder =
                    LZModelsPtlbuf.productIdCount.newBuilder()
                productIdCountBuilder.setCount(productCount.count).setProductId(productCount.productId)
                productIdCountBuilder.setName(productCount.name)
                productIdCounts.add(productIdCountBuilder.build())
            }
        }
        return productIdCounts
    }

    /**
     * Suspends until the reply arrives. Optional request fields are set only when they carry
     * meaning: ids and transaction id only when positive, the count string only when non-null, and
     * the lists only when non-empty. Zero or empty inputs therefore leave those fields unset
     * rather than sending defaults.
     */
    suspend fun getLiveGiveGift(
        liveId: Long,
        targetUserId: Long,
        repeatType: Int,
        productIdCountList: List<GiftProductCount?>,
        transactionId: Long,
        source: Int,
        countString: String?,
        scene: Int,
        fChannelId: Long,
        fChannelType: Int,
        targetUserIds: List<Long?>,
        price: Int,
        step: Int
    ): GiftSendResult? {
        return try {
            val request: LZLiveBusinessPtlbuf.RequestLiveGiveGift.Builder =
                LZLiveBusinessPtlbuf.RequestLiveGiveGift.newBuilder()
            val response: LZLiveBusinessPtlbuf.ResponseLiveGiveGift.Builder =
                LZLiveBusinessPtlbuf.ResponseLiveGiveGift.newBuilder()
            val task = PBCoTask(request, response)
            task.setOP(4689)
            // The request fields are filled in this callback from the captured method arguments,
            // not directly on the builder above.
            task.lazySetParam(Consumer<LZLiveBusinessPtlbuf.RequestLiveGiveGift.Builder> {
                it.setHead(HeadBuilder.buildHead())
                if (productIdCountList.isNotEmpty()) {
                    it.addAllProductIdCount(toProductIdCount(productIdCountList))
                }
                it.setLiveId(liveId)
                if (targetUserId > 0) {
                    it.setTargetUserId(targetUserId)
                }
                it.setRepeatType(repeatType)
                if (transactionId > 0) {
                    it.setTransactionId(transactionId)
                }
                it.setSource(source)
                if (countString != null) {
                    it.setCountString(countString)
                }
                it.setScene(scene)
                if (targetUserIds.isNotEmpty()) {
                    it.addAllTargetUserIds(targetUserIds)
                }
                it.setFChannelId(fChannelId)
                it.setFChannelType(fChannelType)
            })
            // sendAsync returns a Deferred, and await suspends this coroutine until the filled
            // response builder is available.
            val job: Deferred<LZLiveBusinessPtlbuf.ResponseLiveGiveGift.Builder> = task.sendAsync()
            val responseBuilder: LZLiveBusinessPtlbuf.ResponseLiveGiveGift.Builder = job.await()
            // A prompt is shown only when the reply carries one.
            if (responseBuilder.hasPrompt()) {
                PromptUtils.getInstance().showPrompt(response.getPrompt())
            }
            // The receiver count comes from targetUserIds.size, so three ids give 3 and an empty
            // list gives 0. Price and step go only into the result, not into the request.
            val result =
                GiftSendResult(responseBuilder.build(), targetUserIds.size, repeatType, price, step)
            Logz.tag("giftSend-")
                .info("responseGift isSpecialRepeat：" + result.isSpecialRepeat + ',' + "productId：" + result.getRepeatProduct()
                    ?.productId + ",productName：" + result.getRepeatProduct()?.name + " ," + "repeatType：" + repeatType)
            // Effects can be null, in which case nothing is logged; otherwise each effect becomes
            // one log line.
            if (result.getEffects() != null) {
                for (effect in result.getEffects()!!) {
                    Logz.tag("giftSend-").info(",effect ：" + toEffectString(effect))
                }
            }
            result
        } catch (e: Exception) {
            // Any exception in the try block is logged here and turned into a null result, so
            // callers must handle null instead of catching.
            Logz.tag("getLiveGiveGift").error(e.toString())
            null
        }
    }

    /**
     * Builds a single readable log line from an effect's ids, type and weight, plus the gift name,
     * package ids and receiver name taken from its effect resource.
     */
    private fun toEffectString(effect: LZModelsPtlbuf.liveGiftEffect): String {
        val builder =
            StringBuilder()
        builder.append("giftName:")
            .append(effect.getLiveGiftEffectResource()?.getGiftName()).append(", ").append("transactionId:")
            .append(effect.getTransactionId()).append(",receiverId：").append(effect.getReceiverId())
            .append(",type：").append(effect.getType()).append(" ,weight").append(effect.getWeight())
            .append(" ,webPackageId：")
            .append(effect.getLiveGiftEffectResource().getWebPackageId()).append(" ,svgaPackageId：")
            .append(effect.getLiveGiftEffectResource().getSvgaPackageId()).append(' ').append(",receiverName：")
            .append(effect.getLiveGiftEffectResource().getReceiverName()).append(' ')
        return builder.toString()
    }
}
