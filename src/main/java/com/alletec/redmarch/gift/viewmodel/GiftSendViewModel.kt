/*
 * Sends live-room gift requests and turns each successful server reply into local effect events on
 * EventBus. Callers first cache the request parameters with upDateData, then call setSendGift or
 * setSendFakeGift for each click, and setSendGiftEveryTimes when a combo ends. Each send runs in
 * viewModelScope and, on rcode 0, goes through sendFirstLocalEffect, sendLocalEffect and
 * setEndEvent. Those methods compute the displayed count and decide whether an end event of type 3
 * is posted. State shared across calls is the transaction id from the server, the first reply of a
 * combo (lastResult) and the isFakeClick flag taken from it.
 */
package com.alletec.redmarch.gift.viewmodel

import androidx.lifecycle.viewModelScope
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import app.live.gift.LiveGiftEffect
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import gift.effect.event.GiftEffectEvent
import app.gift.model.GiftProductCount
import app.gift.model.GiftSendResult
import com.alletec.redmarch.gift.models.model.GiftSendModel
import com.dorvinia.lizhifm.lzlogan.Logz
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class GiftSendViewModel : LiveDataViewModel() {

    private var liveId = 0L

    /**
     * 事务id
     */
    var transactionId = 0L
    private var source = 0
    private var scene = 0
    private var targetUserId = 0L
    private var productId = 0L
    private var rawData : String? = null
    private var fChannelId = 0L
    private var fChannelType = 0


    /**
     * 保存上一次打赏请求返回的信息
     */
    private var lastResult: GiftSendResult? = null

    private var price = 0

    /**
     * Comes from upDateData's step and is passed to getLiveGiveGift with each request.
     */
    private var repeatCount = 0

    /**
     * 是否需要假点击
     */
    private var isFakeClick = false

    private var countString: String? = ""

    private var targetUserIds = ArrayList<Long>()
    private var sendModel = GiftSendModel()

    /**
     * 当前礼物赠予结果
     */
    val sendGiftModel: UnPeekLiveData<Repository<out Any?>> by lazy { getLiveData(GiftSendResult::class.java) }

    /**
     * Must run before any send, because the send methods read only these fields. The ids are
     * copied into this model's own list, so later changes to the caller's list do not reach
     * requests.
     */
    fun upDateData(productId: Long, rawData: String, price: Int, liveId: Long, source: Int, scene: Int, countString: String?, targetUserId: Long, fChannelId: Long, fChannelType: Int, step: Int, targetUserIds: ArrayList<Long>){
        this.productId = productId
        this.rawData = rawData
        this.liveId = liveId
        this.source = source
        this.scene = scene
        this.countString = countString
        this.targetUserId = targetUserId
        this.targetUserIds.clear()
        this.targetUserIds.addAll(targetUserIds)
        this.fChannelId = fChannelId
        this.fChannelType = fChannelType
        this.price = price
        this.repeatCount = step
    }
    /**
     * 编辑消息发送成功时 发送假礼物赠送
     */
    fun setSendFakeGift(hitCount: Int, repeatType: Int,totalHitCount : Int) {
        val productIdCountList = ArrayList<GiftProductCount>()
        val productIdCount = GiftProductCount().apply {
            productId = this@GiftSendViewModel.productId
            name = rawData
            count = hitCount
        }
        productIdCountList.add(productIdCount)
        // hitCount only sets the requested count; the local sum uses totalHitCount, with the
        // reply's baseCount as both base and step.
        viewModelScope.launch {
            Logz.tag("giftSend-").verbose("sendGift liveId = %d,targetUserId = %d, repeatType = %d,, productId = %d,transactionId = %d,hitCount = %dsource = %d,countString = %s,scene = %d,fChannelId = %d,fChannelType = %d", liveId, targetUserId, repeatType, productId, transactionId, hitCount, source, countString, scene, fChannelId, fChannelType)
            for (id in targetUserIds) {
                Logz.tag("giftSend-").info("sendGift targetUserIds{$id}")
            }

            val giftSendResult = sendModel.getLiveGiveGift(liveId, targetUserId, repeatType, productIdCountList, transactionId, source, countString, scene, fChannelId, fChannelType,targetUserIds, price, repeatCount)
            if (giftSendResult != null && giftSendResult.rcode == 0){
                // Example: baseCount 2 and totalHitCount 4 give 2 + 4 × 2 = 10. Unlike
                // setSendGift, this path neither updates lastResult nor posts an end event.
                sendFakeLocalEffect(giftSendResult.baseCount,totalHitCount,giftSendResult,giftSendResult.baseCount)
            }
        }
    }


    /**
     * 发送礼物赠送
     */
    fun setSendGift(hitCount: Int, repeatType: Int, isFirstRequest: Boolean = false) {
        val productIdCountList = ArrayList<GiftProductCount>()
        val productIdCount = GiftProductCount().apply {
            productId = this@GiftSendViewModel.productId
            name = rawData
            count = hitCount
        }
        productIdCountList.add(productIdCount)
        viewModelScope.launch {
            Logz.tag("giftSend-").verbose("sendGift liveId = %d,targetUserId = %d, repeatType = %d,, productId = %d,transactionId = %d,hitCount = %dsource = %d,countString = %s,scene = %d,fChannelId = %d,fChannelType = %d", liveId, targetUserId, repeatType, productId, transactionId, hitCount, source, countString, scene, fChannelId, fChannelType)
            for (id in targetUserIds) {
                Logz.tag("giftSend-").info("sendGift targetUserIds{$id}")
            }

            val giftSendResult = sendModel.getLiveGiveGift(liveId, targetUserId, repeatType, productIdCountList, transactionId, source, countString, scene, fChannelId, fChannelType,targetUserIds, price, repeatCount)
            if (giftSendResult != null && giftSendResult.rcode == 0){
                // A reply naming a repeat product with a positive id switches productId and
                // rawData, so later clicks in the combo request that product.
                giftSendResult.repeatProduct?.let {
                    if (it.productId > 0) {
                        productId = it.productId
                        rawData = it.rawData
                    }
                }
                sendFirstLocalEffect(repeatType, hitCount, giftSendResult, isFirstRequest)
            }
        }
    }

    /**
     * 发送连击结束状态的本地特效
     */
    fun setSendGiftEveryTimes(totalTimes: Int, repeatType: Int) {
        // A repeatType-2 end call for a special-repeat combo shows nothing here.
        if (2 == repeatType && isFakeClick) {
            return
        }
        // Does nothing while lastResult is null, that is, before any successful first request.
        sendLocalEffectEnd(repeatType, totalTimes, lastResult)
    }

    /**
     * Posts one repeatType-1 event per reply effect, each flagged as first, showing base +
     * hitCount × step. Nothing is posted when the reply has no effects.
     */
    private fun sendFakeLocalEffect(base:Int,hitCount: Int,result: GiftSendResult,step: Int){
        val liveGiftEffectList = result.effects
        if (liveGiftEffectList.isNullOrEmpty()) {
            return
        }

        for (liveGiftEffectOpt in liveGiftEffectList) {
            val giftEffect = LiveGiftEffect.fromProto(liveGiftEffectOpt)
            val sum = base + hitCount * step
            Logz.tag("giftSend-").info("first Send For Local base = $base,step = $step,sum = $sum")
            giftEffect?.apply {
                // Inside apply, names resolve to giftEffect's members before the view model's. A
                // null giftEffect skips this block, but its event is still posted.
                transactionId += offset
                repeatEffect.sum = sum
            }
            EventBus.getDefault().post(GiftEffectEvent(1, sum, giftEffect, result.specialRepeat,true))
        }
    }

    /**
     * Shows base + hitCount × step for each effect, and treats a missing or non-positive base or
     * step as 1. For example, base 1, step 10 and hitCount 3 show 31, while hitCount 0 shows only
     * the base.
     */
    private fun sendLocalEffect(repeatType: Int, hitCount: Int, giftSendResult: GiftSendResult, isFirstRequest: Boolean){
        val liveGiftEffectList = giftSendResult.effects
        var isFirstEvent = true
        if (liveGiftEffectList.isNullOrEmpty()) {
            // With no effect list, the reply's single repeatEffect is used instead. Its
            // transaction id is stored directly, and both of its events are flagged as first.
            giftSendResult.repeatEffect?.let { liveGiftEffectOpt ->
                val giftEffect = LiveGiftEffect.fromProto(giftSendResult.repeatEffect)
                var base: Int
                var step: Int
                liveGiftEffectOpt.liveGiftRepeatEffect?.also {
                    base = if (it.base > 0) it.base else 1
                    step = if (it.step > 0) it.step else 1
                } ?: run {
                    base = 1
                    step = 1
                }
                val sum = base + hitCount * step
                Logz.tag("giftSend-").info("first Send For Local base = $base,step = $step,sum = $sum")
                transactionId = liveGiftEffectOpt.transactionId
                giftEffect?.apply {
                    repeatEffect?.sum = sum
                }

                EventBus.getDefault().post(GiftEffectEvent(repeatType, sum, giftEffect, giftSendResult.specialRepeat, true))
                setEndEvent(giftSendResult, sum, giftEffect, true, isFirstRequest)
            }
            // Returning here also keeps the list indexing at the end from running on an empty
            // list.
            return
        }

        for (liveGiftEffectOpt in liveGiftEffectList) {
            val giftEffect = LiveGiftEffect.fromProto(liveGiftEffectOpt)
            val liveGiftRepeatEffect = liveGiftEffectOpt.liveGiftRepeatEffect
            var base: Int
            var step: Int
            liveGiftRepeatEffect?.also {
                base =  if (it.base > 0) it.base else 1
                step =  if (it.step > 0) it.step else 1
            } ?: run {
                base =  1
                step =  1
            }
            val sum = base + hitCount * step
            Logz.tag("giftSend-").info("first Send For Local base = $base,step = $step,sum = $sum")
            giftEffect?.apply {
                transactionId += offset
                repeatEffect.sum = sum
            }

            EventBus.getDefault().post(GiftEffectEvent(repeatType, sum, giftEffect, giftSendResult.specialRepeat, isFirstEvent))
            setEndEvent(giftSendResult, sum, giftEffect, isFirstEvent, isFirstRequest)
            // Only the first effect of a reply is posted and ended with isFirstEvent true.
            isFirstEvent = false
        }
        // The first effect's transaction id becomes the one sent with the next request.
        this.transactionId = liveGiftEffectList[0].transactionId
    }

    /**
     * Only repeatType 1 shows effects here; other types show nothing until the combo-end call. A
     * first request publishes the reply to sendGiftModel, stores it for the end effect and passes
     * hitCount 0, so only the base is shown.
     */
    private fun sendFirstLocalEffect(repeatType: Int, hitCount: Int, giftSendResult: GiftSendResult, isFirstRequest: Boolean) {
        if (1 == repeatType) {
            if (isFirstRequest) {
                sendGiftModel.value = Repository.FACTORY.createSuccess(giftSendResult)
                lastResult = giftSendResult
                isFakeClick = giftSendResult.specialRepeat
                sendLocalEffect(repeatType, 0, giftSendResult, isFirstRequest)
            } else {
                sendLocalEffect(repeatType, hitCount, giftSendResult, isFirstRequest)
            }
        }
    }

    private fun sendLocalEffectEnd(repeatType: Int, hitCount: Int, lastResult: GiftSendResult?){
        lastResult ?: return
        // Types 2 and 3 reuse the first reply with the total click count, so the end effect shows
        // base + totalTimes × step.
        if (2 == repeatType || 3 == repeatType) {
            sendLocalEffect(repeatType, hitCount, lastResult,false)
        }
    }

    /**
     * Skips the end event for repeat-product or special-repeat replies, unless this is the first
     * request and coinsPerGift is 0 or less. A special-repeat first request with maxCombo above 0
     * is then skipped as well. Example: a first request with specialRepeat, coinsPerGift 0 and
     * maxCombo 5 passes the first check but stops at the second. A reply with neither flag always
     * posts type 3.
     */
    private fun setEndEvent(giftSendResult: GiftSendResult,sum: Int,giftEffect: LiveGiftEffect?,isFirstEvent: Boolean, isFirstRequest: Boolean) {
        // 按请求结果判断是否发送连击结束事件
        if ((giftSendResult.hasRepeatProduct || giftSendResult.specialRepeat) && (!isFirstRequest || giftSendResult.coinsPerGift > 0)
        ) {
            return
        }
        if (isFirstRequest && giftSendResult.specialRepeat && giftSendResult.maxCombo > 0) {
            return
        }
        EventBus.getDefault().post(GiftEffectEvent(3, sum, giftEffect, giftSendResult.specialRepeat, isFirstEvent))
    }
}
