/*
 * Runs the gift-related network requests as suspend functions and reads locally stored gift
 * groups. Each remote call follows one pattern: pair a request and a response protobuf builder in
 * a PBCoTask, set an op code, attach a filler that stamps the header and fields, send, await, then
 * cast the awaited value back to the response builder. Three calls store a server-returned
 * performance id in AppPrefs, and the group and parcel requests also read their own key back to
 * fill their next request.
 */
package com.alletec.redmarch.gift.network

import app.session.store.LoginManager as LzSession
import com.alletec.redmarch.RedMarchBusiness
import app.runtime.core.SessionManager
import app.util.AppPrefs
import app.gift.model.CoinCountResult
import app.gift.model.AnimationPackageList
import app.gift.model.GiftCountList
import app.gift.model.GiftGroupList
import app.gift.model.GiftParcelList
import app.live.gift.db.LiveGiftGroupDao
import app.live.gift.db.LiveGiftProductDao
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf

object ITNetGift {

    /**
     * Used as a whole key by getAnimEffectInfoList and, with the uid appended, as a per-user key
     * by requestLiveGiftGroup.
     */
    const val guestGroupPerformanceIdPrefix = "newguestgroupperformanceid_"
    /**
     * Suffix of the per-user parcel key built in requestLiveParcelProducts.
     */
    const val performanceIdKey = "KEY_PERFORMAINCE_ID"

    suspend fun getAnimEffectInfoList(
        type: Int,
        performanceId: String,
    ): AnimationPackageList {
        val requestBuilder = LZLiveBusinessPtlbuf.RequestLiveCustomAnimationPackages.newBuilder()
        val responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages.newBuilder()
        val task = PBCoTask<
                LZLiveBusinessPtlbuf.RequestLiveCustomAnimationPackages.Builder,
                LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages.Builder
                >(requestBuilder, responseBuilder)
        // Op codes differ across all five requests here; keep each one paired with its own request
        // and response builders.
        task.setOP(4699)
        // The filler is handed over rather than applied here, so the header is built only when the
        // task calls accept on it.
        task.lazySetParam(AnimEffectRequestFiller(performanceId, type))
        val result = task.sendAsync()
        // The cast throws ClassCastException if the awaited value is not this response builder
        // type.
        val lm = result.await() as LZLiveBusinessPtlbuf.ResponseLiveCustomAnimationPackages.Builder
        // The id is stored under the bare prefix key with no uid appended; nothing is written when
        // the response lacks the field.
        if (lm.hasPerformanceId()) {
            AppPrefs.setPrefString(
                guestGroupPerformanceIdPrefix,
                lm.performanceId
            )
        }
        // type is echoed from the argument into the result, not read from the response.
        return AnimationPackageList(type, lm.build())
    }

    /**
     * Builds the group list from the local database only, with no network call; the uid comes from
     * the current session.
     */
    suspend fun readLocalGiftGroup(): GiftGroupList {
        val session = LzSession.getSession()
        val localGiftGroups = LiveGiftGroupDao.getInstance()
            .queryGroups(session.uid, 2)
        // A null or empty query result yields an empty list rather than null.
        if (localGiftGroups == null || localGiftGroups.isEmpty()) {
            return GiftGroupList.COMPANION.fromList(ArrayList())
        }
        //添加礼物对象
        for (group in localGiftGroups) {
            //根据礼物组，查询礼物列表
            val products = LiveGiftProductDao.getInstance().queryProducts(group.groupId, 2)
            // Each group is changed in place, so the returned list holds the same objects with
            // gifts filled in, at one product query per group.
            group.gifts = products
        }
        return GiftGroupList.COMPANION.fromList(localGiftGroups)
    }

    /**
     * Fetches the coin count; unlike the other requests it needs no performance id and stores
     * nothing.
     */
    suspend fun requestCoinCount(): CoinCountResult {
        val requestBuilder = RedMarchBusiness.RequestRCoinCount.newBuilder()
        val responseBuilder = RedMarchBusiness.ResponseRCoinCount.newBuilder()
        val task = PBCoTask<
                RedMarchBusiness.RequestRCoinCount.Builder,
                RedMarchBusiness.ResponseRCoinCount.Builder
                >(requestBuilder, responseBuilder)
        task.setOP(24586)
        task.lazySetParam(RCoinCountRequestFiller())
        val result = task.sendAsync()
        val lm = result.await() as RedMarchBusiness.ResponseRCoinCount.Builder
        return CoinCountResult(lm.build())
    }

    suspend fun requestLiveGiftCountList(
        performanceId: String
    ): GiftCountList {
        val requestBuilder = LZLiveBusinessPtlbuf.RequestLiveGiftCountList.newBuilder()
        val responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveGiftCountList.newBuilder()
        val task = PBCoTask<
                LZLiveBusinessPtlbuf.RequestLiveGiftCountList.Builder,
                LZLiveBusinessPtlbuf.ResponseLiveGiftCountList.Builder
                >(requestBuilder, responseBuilder)
        task.setOP(4692)
        task.lazySetParam(GiftCountListRequestFiller(performanceId))
        val result = task.sendAsync()
        val lm = result.await() as LZLiveBusinessPtlbuf.ResponseLiveGiftCountList.Builder
        return GiftCountList(lm.build())
    }

    suspend fun requestLiveGiftGroup(): GiftGroupList {
        val requestBuilder = LZLiveBusinessPtlbuf.RequestLiveGiftGroup.newBuilder()
        val responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveGiftGroup.newBuilder()
        val uid = SessionManager.getSession().uid
        // For uid 42 this reads key newguestgroupperformanceid_42, the same key written after the
        // response.
        val performanceId = AppPrefs
            .getPrefString(guestGroupPerformanceIdPrefix + uid)

        val task = PBCoTask<
                LZLiveBusinessPtlbuf.RequestLiveGiftGroup.Builder,
                LZLiveBusinessPtlbuf.ResponseLiveGiftGroup.Builder>(requestBuilder, responseBuilder)
        task.setOP(4690)
        task.lazySetParam(GiftGroupRequestFiller(performanceId))
        val result = task.sendAsync()
        val lm = result.await() as LZLiveBusinessPtlbuf.ResponseLiveGiftGroup.Builder

        //按用户缓存 performanceId，供下次请求使用
        if (lm.hasPerformanceId()) {
            // The id goes under the uid read before the request was sent, even if the session
            // changed meanwhile.
            AppPrefs.setPrefString(
                guestGroupPerformanceIdPrefix + uid,
                lm.performanceId
            )
        }
        // The result is parsed from the response, while readLocalGiftGroup builds the same type
        // with fromList.
        return GiftGroupList.COMPANION.parseResponse(lm.build())
    }

    suspend fun requestLiveParcelProducts(): GiftParcelList {
        val session = LzSession.getSession()
        // For uid 42 the key is 42_KEY_PERFORMAINCE_ID; the id read here is what the request
        // carries.
        val key = String.format("%s_%s", session.uid, performanceIdKey)
        val performanceId = AppPrefs.getPrefString(key)

        val requestBuilder = LZLiveBusinessPtlbuf.RequestLiveParcelItems.newBuilder()

        val responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveParcelItems.newBuilder()
        val task = PBCoTask<
                LZLiveBusinessPtlbuf.RequestLiveParcelItems.Builder,
                LZLiveBusinessPtlbuf.ResponseLiveParcelItems.Builder>(requestBuilder, responseBuilder)
        task.setOP(4784)
        task.lazySetParam(ParcelItemsRequestFiller(performanceId))
        val result = task.sendAsync()
        val lm = result.await() as LZLiveBusinessPtlbuf.ResponseLiveParcelItems.Builder
        // Like the other requests, this one writes only when the response carries an id, so an
        // absent field keeps the previous value.
        if (lm.hasPerformanceId()) {
            AppPrefs.setPrefString(key, lm.performanceId)
        }
        return GiftParcelList(lm.build())
    }
}
