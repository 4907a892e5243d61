/*
 * Loads the gift panel's data. Each request method posts a Loading value to its LiveData, then
 * launches a coroutine in viewModelScope that calls ITNetGift and posts Success or Failed, and the
 * failure branch of withCatch turns the error's message into a Failed value. The gift-count
 * request sends giftCountListPerfId and keeps the returned id for the next call. The gift-group
 * request shows locally read groups first, then writes fresh groups and their gifts to the local
 * DAOs.
 */
package com.alletec.redmarch.gift.viewmodel

import androidx.lifecycle.viewModelScope
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import app.session.store.LoginManager
import com.alletec.redmarch.base.coroutine.extend.withCatch
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import com.alletec.redmarch.gift.network.ITNetGift
import app.live.gift.db.LiveGiftGroupDao
import app.live.gift.db.LiveGiftProductDao
import app.gift.model.AnimationPackageList
import app.gift.model.CoinCountResult
import app.gift.model.GiftCountList
import app.gift.model.GiftGroupList
import app.gift.model.GiftParcelList
import app.live.report.event.LiveEventReporter
import kotlinx.coroutines.launch

class GiftPanelViewModel:LiveDataViewModel() {

    // 礼物组承载LiveData
    val liveGiftGroupLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        // Created on first access, then the same instance is returned each time.
        getLiveData(GiftGroupList::class.java)
    }

    // 包裹礼物承载LiveData
    val liveGiftParcelProductLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveData(GiftParcelList::class.java)
    }

    // GiftCountList承载LiveData
    val liveGiftCountListLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveData(GiftCountList::class.java)
    }

    // 动态效果承载LiveData
    val liveAnimEffectLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveData(AnimationPackageList::class.java)
    }

    // 金币数量承载LiveData
    val liveCoinCountLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveData(CoinCountResult::class.java)
    }

    // 打点数据
    var giftCountListPerfId: String = ""

    // 效果相关接口的perfId 打点数据
    var parcelProductPerfId: String = ""

    // 请求包裹产品列表
    fun requestLiveParcelProduct() {
        liveGiftParcelProductLiveData.setValue(Repository.FACTORY.createLoading(null))
        // viewModelScope runs on the main dispatcher, so setValue here is called on the main
        // thread, and the job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            withCatch ({
                val result = ITNetGift.requestLiveParcelProducts()
                liveGiftParcelProductLiveData.setValue(Repository.FACTORY.createSuccess(result))
            }, {
                liveGiftParcelProductLiveData.setValue(Repository.FACTORY.createFailed(null, this.message))
            })
        }
    }

    // 请求动态效果资源包相关信息
    // 仅 type == 2 时更新 LiveData
    fun requestAnimEffectInfoList(type : Int) {
        liveAnimEffectLiveData.setValue(Repository.FACTORY.createLoading(null))
        viewModelScope.launch {
            withCatch ({
                // The request is sent for any type, but only type 2 results reach observers. For
                // other types the Loading value set above stays as the last value.
                val result = ITNetGift.getAnimEffectInfoList(type, parcelProductPerfId)
                if (type == 2) {
                    liveAnimEffectLiveData.setValue(Repository.FACTORY.createSuccess(result))
                }
            }, {
                if (type == 2) {
                    liveAnimEffectLiveData.setValue(Repository.FACTORY.createFailed(null, this.message))
                }
            })
        }
    }

    // 金币数量
    fun requestCoinCount() {
        liveCoinCountLiveData.setValue(Repository.FACTORY.createLoading(null))
        viewModelScope.launch {
            withCatch ({
                val result = ITNetGift.requestCoinCount()
                // rcode 0 posts Success and rcode 1 posts Failed with fixed text. Any other rcode
                // posts nothing, so observers keep seeing Loading.
                if (result.rcode == 0) {
                    liveCoinCountLiveData.setValue(Repository.FACTORY.createSuccess(result))

                } else if (result.rcode == 1) {
                    liveCoinCountLiveData.setValue(Repository.FACTORY.createFailed(null, "rcode = 1"))
                }

            }, {
                liveCoinCountLiveData.setValue(Repository.FACTORY.createFailed(null, this.message))
            })
        }
    }

    // 请求礼物数量列表
    fun requestGiftCountList(processId: Long) {
        // The request event is reported before Loading is posted, and time lets the response
        // report carry elapsed milliseconds.
        LiveEventReporter.reportRewardQuantityRequestList(processId, giftCountListPerfId)
        val time = System.currentTimeMillis()
        liveGiftCountListLiveData.setValue(Repository.FACTORY.createLoading(null))
        viewModelScope.launch {
            withCatch ({
                val result = ITNetGift.requestLiveGiftCountList(giftCountListPerfId)
                if (result.rcode == 0) {
                    // A non-null performanceId replaces the stored id. For example, sending "" and
                    // receiving "p1" makes the next request send "p1".
                    result.performanceId?.let {
                        giftCountListPerfId = it
                    }
                    liveGiftCountListLiveData.setValue(Repository.FACTORY.createSuccess(result))
                }
                else if (result.rcode == 1) {
                    // rcode 1 is also posted as Success, but without storing a new id.
                    liveGiftCountListLiveData.setValue(Repository.FACTORY.createSuccess(result))
                }

                // Runs for every returned result, whatever its rcode. A thrown error skips it, so
                // no response event is reported in that case.
                LiveEventReporter.reportRewardQuantityResponseList(
                    processId,
                    0,
                    result.rcode,
                    result.performanceId,
                    result.countTotal,
                    (System.currentTimeMillis() - time).toInt()
                )
            }, {
                liveGiftCountListLiveData.setValue(Repository.FACTORY.createFailed(null, this.message))
            })
        }
    }

    // 请求后台礼物组
    fun requestLiveGiftGroup() {
        liveGiftGroupLiveData.setValue(Repository.FACTORY.createLoading(null))
        viewModelScope.launch {
            withCatch ({
                // Local groups are posted as Success before the network call, so observers can get
                // two Success values. An error thrown afterwards replaces this value with Failed.
                val localGiftGroup = ITNetGift.readLocalGiftGroup()
                liveGiftGroupLiveData.setValue(Repository.FACTORY.createSuccess(localGiftGroup))

                val result = ITNetGift.requestLiveGiftGroup()
                // Storing and the second Success happen only for rcode 0 with a non-empty group
                // list. Otherwise the local result stays as the last value.
                if (result.rcode == 0) {
                    result.groups?.let {
                        if (it.size > 0) {
                            // 更新组数据
                            LiveGiftGroupDao.getInstance().replaceGroups(LoginManager.getUserSession().uid, it, 2)

                            // 更新群组礼物
                            for (group in it) {
                                group.gifts?.let {
                                    if (it.size > 0) {
                                        // Groups whose gift list is null or empty keep their
                                        // previously stored products.
                                        LiveGiftProductDao.getInstance().replaceProducts(-100211250L, group.groupId, group.gifts, 2)
                                    }
                                }
                            }
                            liveGiftGroupLiveData.setValue(Repository.FACTORY.createSuccess(result))
                        }
                    }
                }
            }, {
                liveGiftGroupLiveData.setValue(Repository.FACTORY.createFailed(null, this.message))
            })
        }
    }
}
