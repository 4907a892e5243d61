/*
 * Keeps the current parcel-gift send settings and turns each server reply into local gift-effect
 * events. upDateData fills the fields, and the send methods pass them to
 * ParcelSendModel.getLiveGiveParcel inside viewModelScope. Each reply's first effect sets
 * transactionId, which the next request sends back. The reply then goes to a private method that
 * works out a combo count per effect and posts GiftEffectEvent objects on the default EventBus. A
 * first request also saves the reply in lastResult, which setSendGiftEveryTimes later reuses to
 * post continue or end events with no new request.
 */
package com.alletec.redmarch.gift.viewmodel

import androidx.lifecycle.viewModelScope
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import gift.effect.event.GiftEffectEvent
import app.gift.model.LiveParcelItem
import com.alletec.redmarch.gift.models.model.ParcelSendModel
import app.live.gift.LiveGiftEffect
import com.dorvinia.lizhifm.lzlogan.Logz
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Combo state lives in fields, so upDateData must run before the send methods or they go out with
 * zero ids.
 */
class ParcelSendViewModel : LiveDataViewModel() {
    private var liveId: Long = 0
    private var itemId: Long = 0
    private var countString: String? = ""
    private var targetUserId: Long = 0
    /**
     * Copied into on each update rather than replaced, so a caller changing its own list later
     * does not change what is sent.
     */
    private var targetUserIds = ArrayList<Long>()

    private var fChannelId: Long = 0

    private var fChannelType: Int = 0

    /**
     * Passed through to the request as its last argument and not read anywhere else here.
     */
    private var mBaseStep = 0

    //当等于0时为第一次赠送礼物平台还没有下发
    var transactionId: Long = 0

    /**
     * Reply saved by the first type-1 request and reused for every later end or continue effect;
     * while it is null, setSendGiftEveryTimes posts nothing.
     */
    private var lastResult: LiveParcelItem? = null

    /**
     * Set only from the isAbilityBoth flag of a first-request reply.
     */
    private var isAllIn = false
    /**
     * Holds the isAllIn argument of upDateData; when true, every first and end effect also posts
     * an extra type-3 event.
     */
    private var isFakeClick = false

    private var parcelSendModel = ParcelSendModel()
    /**
     * Receives a success wrapper only for first type-1 requests, not for later hits or fake sends.
     */
    val sendParcelModel by lazy { getLiveData(LiveParcelItem::class.java) }

    fun upDateData(
        itemId: Long,
        liveId: Long,
        countString: String?,
        targetUserId: Long,
        fChannelId: Long,
        fChannelType: Int,
        step: Int,
        targetUserIds: ArrayList<Long>,
        isAllIn: Boolean
    ) {
        this.itemId = itemId
        this.liveId = liveId
        this.countString = countString
        this.targetUserId = targetUserId
        this.targetUserIds.clear()
        this.targetUserIds.addAll(targetUserIds)
        this.fChannelId = fChannelId
        this.fChannelType = fChannelType
        this.mBaseStep = step
        // The isAllIn argument fills isFakeClick here; the isAllIn field is left as it was.
        this.isFakeClick = isAllIn
    }

    /**
     * @param hitCount  点击次数
     * @param repeatType 连赠类型
     * @param isFirstRequest 是否是首次请求
     */
    fun setSendParcel(
        hitCount: Int,
        repeatType: Int,
        isFirstRequest: Boolean= false
    ) {
        Logz.tag("giftSend-").info("send parcel event $this hitCount : $hitCount}")
        // The request runs in a coroutine, so effects are posted after this method has returned; a
        // null reply posts nothing and leaves transactionId as it was.
        viewModelScope.launch {
            parcelSendModel.getLiveGiveParcel(
                liveId,
                itemId,
                2,
                targetUserId,
                targetUserIds,
                countString,
                repeatType,
                hitCount,
                transactionId,
                fChannelId,
                fChannelType,
                mBaseStep
            )?.let {
                // Only the first effect's transactionId is kept; an empty list keeps the old value
                // for the next request.
                if (it.giftEffects.isNotEmpty()) {
                    transactionId = it.giftEffects[0].transactionId
                }
                sendLocalEffect(repeatType, hitCount, it, isFirstRequest)

            }
        }
    }

    /**
     * Sends no request; it replays lastResult with the caller's total hit count as the combo
     * count.
     */
    fun setSendGiftEveryTimes(totalHitCount: Int, repeatType: Int) {
        // Type 2 is skipped once the first reply had isAbilityBoth set; type 3, and type 2 without
        // that flag, go on.
        if (2 == repeatType && isAllIn) {
            return
        }
        sendLocalEndEffect(repeatType, totalHitCount, lastResult)
    }

    /**
     * Same request as setSendParcel, but the combo count comes from the reply's repeatStep and the
     * caller's total rather than from each effect's own base and step.
     */
    fun setSendFakeParcel(
        hitCount: Int,
        repeatType: Int,
        totalHitCount: Int
    ) {
        Logz.tag("giftSend-").info("send parcel event $this hitCount : $hitCount}")
        viewModelScope.launch {
            parcelSendModel.getLiveGiveParcel(
                liveId,
                itemId,
                2,
                targetUserId,
                targetUserIds,
                countString,
                repeatType,
                hitCount,
                transactionId,
                fChannelId,
                fChannelType,
                mBaseStep
            )?.let {
                if (it.giftEffects.isNotEmpty()) {
                    transactionId = it.giftEffects[0].transactionId
                }
                // repeatStep is used as both base and step, so the count is repeatStep ×
                // (totalHitCount + 1); for example, repeatStep 2 and total 4 give 2 + 4 × 2 = 10.
                sendFakeLocalEffect(it.repeatStep, totalHitCount, it, it.repeatStep)

            }
        }
    }

    private fun sendLocalEffect(
        type: Int,
        hitCount: Int,
        parcelItem: LiveParcelItem,
        isFirstRequest: Boolean
    ) {
        // Only type 1 is handled; other repeat types post nothing and do not touch lastResult.
        when (type) {
            1 -> {
                when {
                    //首次请求时分发特效，并保存本次结果
                    isFirstRequest -> {
                        // Hit count 0 is passed on the first request, so the first shown count is
                        // just the base, for example 1 when the base is missing.
                        sendFirstLocalEffect(type, 0, parcelItem)

                        sendParcelModel.setValue(Repository.FACTORY.createSuccess(parcelItem))
                        this.isAllIn = parcelItem.isAbilityBoth
                        lastResult = parcelItem
                    }
                    else -> {
                        sendFirstLocalEffect(type, hitCount, parcelItem)
                    }
                }

            }
        }
    }

    /**
     * Only types 2 and 3 post anything, and only when a saved reply exists.
     */
    private fun sendLocalEndEffect(
        type: Int,
        hitCount: Int,
        parcelItem: LiveParcelItem?
    ) {
        when (type) {
            2, 3 -> {
                parcelItem?.let {
                    sendEndLocalEffect(type, hitCount, it)

                }
            }
        }
    }


    /**
     * 按给定的 base 和 step 在本地计算连击数并分发特效
     */
    private fun sendFakeLocalEffect(
        base: Int,
        hitTotalCount: Int,
        parcelItem: LiveParcelItem,
        step: Int
    ) {
        if (!parcelItem.giftEffects.isNullOrEmpty()) {
            for (itemEffect in parcelItem.giftEffects) {
                val giftEffect = LiveGiftEffect.fromProto(itemEffect)
                // Each event carries type 1 and true as its last flag, whatever repeat type the
                // caller gave.
                val sum = base + hitTotalCount * step
                Logz.tag("giftSend-").info("first Send For Local base = $base,step = ${step},sum = $sum")
                giftEffect?.apply {
                    // Each effect's transactionId is moved by its own offset before posting; a
                    // null effect from fromProto is still posted as null.
                    transactionId += offset
                    repeatEffect.sum = sum
                }
                EventBus.getDefault().post(
                    GiftEffectEvent(
                        1,
                        sum,
                        giftEffect,
                        parcelItem.isAbilityBoth,
                        true
                    )
                )
            }
        }
    }


    /**
     * 按各礼物特效自带的 base 和 step 在本地计算连击数并分发特效
     */
    private fun sendFirstLocalEffect(
        type: Int,
        hitCount: Int,
        parcelItem: LiveParcelItem
    ) {

        if (!parcelItem.giftEffects.isNullOrEmpty()) {
            for (itemEffect in parcelItem.giftEffects) {
                val giftEffect = LiveGiftEffect.fromProto(itemEffect)
                val step: Int
                val base: Int
                // A missing repeat effect, or a base or step that is zero or negative, falls back
                // to 1.
                if (itemEffect.liveGiftRepeatEffect != null) {
                    base = if (itemEffect.liveGiftRepeatEffect.base > 0) {
                        itemEffect.liveGiftRepeatEffect.base
                    } else {
                        1
                    }
                    step = if (itemEffect.liveGiftRepeatEffect.step > 0) {
                        itemEffect.liveGiftRepeatEffect.step
                    } else {
                        1
                    }
                } else {
                    base = 1
                    step = 1
                }


                // For example, base 1, step 1 and hitCount 5 give 6; base 10, step 5 and hitCount
                // 2 give 20.
                val sum = base + hitCount * step

                Logz.tag("giftSend-").info("first Send For Local base = $base,step = $step,sum = $sum")
                giftEffect?.apply {
                    transactionId += offset
                    repeatEffect.sum = sum
                }
                EventBus.getDefault().post(
                    GiftEffectEvent(
                        type,
                        sum,
                        giftEffect,
                        parcelItem.isAbilityBoth,
                        true
                    )
                )
                // Because && binds tighter than ||, the extra type-3 event goes out when neither
                // ability flag is set, or always when isFakeClick is true.
                if (!parcelItem.isAbilityBoth && !parcelItem.isAbilityOne || isFakeClick) {
                    EventBus.getDefault().post(
                        GiftEffectEvent(
                            3,
                            sum,
                            giftEffect,
                            parcelItem.isAbilityBoth,
                            false
                        )
                    )
                }
            }
        }
    }

    /**
     * 连赠继续或结束时按各礼物特效的 base 和 step 在本地计算连击数并分发特效
     */
    private fun sendEndLocalEffect(
        type: Int,
        hitCount: Int,
        parcelItem: LiveParcelItem
    ) {
        // This method uses the same base and step fallback as sendFirstLocalEffect, but the main
        // event carries false as its last flag.
        if (parcelItem.giftEffects.isNotEmpty()) {
            for (itemEffect in parcelItem.giftEffects) {
                val giftEffect = LiveGiftEffect.fromProto(itemEffect)

                val step: Int
                val base: Int
                if (itemEffect.liveGiftRepeatEffect != null) {
                    base = if (itemEffect.liveGiftRepeatEffect.base > 0) {
                        itemEffect.liveGiftRepeatEffect.base
                    } else {
                        1
                    }
                    step = if (itemEffect.liveGiftRepeatEffect.step > 0) {
                        itemEffect.liveGiftRepeatEffect.step
                    } else {
                        1
                    }
                } else {
                    base = 1
                    step = 1
                }


                // With lastResult reused, only hitCount changes between calls: base 1, step 2 and
                // total 3 give 7.
                val sum = base + hitCount * step
                Logz.tag("giftSend-").info("end or continue Send For Local base = $base,step = $step,sum = $sum")

                giftEffect?.apply {
                    transactionId += offset
                    repeatEffect.sum = sum
                }
                EventBus.getDefault().post(
                    GiftEffectEvent(
                        type,
                        sum,
                        giftEffect,
                        parcelItem.isAbilityBoth,
                        false
                    )
                )
                // The extra type-3 event follows the same rule as in sendFirstLocalEffect, so a
                // type-3 call with no ability flags posts two type-3 events.
                if (!parcelItem.isAbilityBoth && !parcelItem.isAbilityOne || isFakeClick) {
                    EventBus.getDefault().post(
                        GiftEffectEvent(
                            3,
                            sum,
                            giftEffect,
                            parcelItem.isAbilityBoth,
                            false
                        )
                    )
                }

            }
        }
    }
}
