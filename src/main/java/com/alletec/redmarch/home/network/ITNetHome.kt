/*
 * Wraps home-screen and chat-room protobuf calls in suspend functions. Each one builds a PBCoTask
 * from a request and response builder pair, sets an operation code and sometimes an auth flag,
 * passes in a request-filling consumer from this package, and awaits sendAsync. Each consumer's
 * accept writes a head and the call's arguments into the request builder. The awaited response
 * then becomes an app model, either through a companion fromResponse or through a constructor that
 * takes the built message, or it is read field by field. Two calls show a server prompt when one
 * is present, and the object keeps no state between calls.
 */
package com.alletec.redmarch.home.network

import com.alletec.redmarch.RedMarchBusiness
import app.model.LiveUser
import live.gift.data.GeneralData
import app.util.PromptUtils
import app.chatroom.shoutwords.RoomConfig
import app.chatroom.shoutwords.ShoutWordsSendResp
import app.chatroom.shoutwords.ShoutWordsConfigResp
import app.chatroom.shoutwords.ShoutWordsLatestResp
import app.chatroom.shoutwords.ImTokenResp
import app.client.feature.home.live.data.model.ReqRecommendLiveMediaCardsBean
import app.client.feature.home.live.data.model.RecommendLiveFlow
import app.client.feature.home.mine.data.model.MineConfig
import app.client.feature.home.mine.data.model.UserProfile
import app.search.model.ReqLiveSearchCardBean
import app.search.model.LiveSearchResult
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf
import app.session.store.LoginManager as LzSession

object ITNetHome {
    /**
     * Returns the object itself, giving callers the same instance-style access that the consumer
     * classes offer through their companions.
     */
    val instance: ITNetHome get() = this

    /**
     * 发送PB协议
     * 房内固定配置
     */
    suspend fun sendITChatRoomConfig(): RoomConfig {
        // The task pairs a new request builder with a new response builder. Other methods call
        // build() on the awaited value, so here the awaited builder is read directly for its
        // prompt and then handed to fromResponse.
        val response = PBCoTask(
            RedMarchBusiness.RequestRMChatRoomConfig.newBuilder(),
            RedMarchBusiness.ResponseRMChatRoomConfig.newBuilder()
        ).apply {
            // Each method in this object sets a different operation code, so copying a method
            // means changing this value too.
            setOP(24602)
            // No auth flag is set here. The message pre-audit, send, shout-words config and
            // user-info calls all set it to true.
            lazySetParam(ChatRoomConfigConsumer.instance)
        }.sendAsync().await()
        // The prompt is shown only when the response carries one and before the model is built,
        // and the config is returned either way.
        if (response.hasPrompt()) {
            PromptUtils.getInstance().showPrompt(response.prompt)
        }
        return RoomConfig.Companion().fromResponse(response)
    }

    /**
     * 主播信息
     * 用户请求用户的LiveUser信息
     */
    suspend fun sendITChatRoomLiveUser(uids: ArrayList<Long>): ArrayList<LiveUser> {
        val responseLiveUserInfo = PBCoTask(
            LZLiveBusinessPtlbuf.RequestLiveUserInfo.newBuilder(),
            LZLiveBusinessPtlbuf.ResponseLiveUserInfo.newBuilder()
        ).apply {
            // Auth is requested only when a login session exists. Without one, the request keeps
            // the task's default auth setting.
            if (LzSession.getSession().hasSession()) {
                setNeedAuth(true)
            }
            setOP(4614)
            lazySetParam(ChatRoomLiveUserConsumer<Any>(uids))
        }.also {
            // This also block only logs. It runs after setup and before sending, and passes the
            // task through unchanged.
            Logz.tag("HomeChatRoom").info("sendITChatRoomLiveUser")
        }.sendAsync().await()
        // The result merges two optional sources, a single user field and a packed users field.
        // When both are present, the single user comes first and the unpacked users follow in
        // order. When neither is present, the list is empty.
        val liveUsers = ArrayList<LiveUser>()
        if (responseLiveUserInfo.hasUser()) {
            val liveUser = LiveUser(responseLiveUserInfo.user)
            liveUsers.add(liveUser)
        }
        if (responseLiveUserInfo.hasUsers()) {
            // The users field wraps serialized bytes. GeneralData.fromProto unwraps it, and its
            // data is parsed as a liveUsers message. A null at either step leaves only the single
            // user, if there is one.
            val generalData = GeneralData.fromProto(responseLiveUserInfo.users)
            if (generalData != null) {
                val liveUsersProto = LZModelsPtlbuf.liveUsers.parseFrom(generalData.data)
                if (liveUsersProto != null) {
                    val it = liveUsersProto.usersList.iterator()
                    while (it.hasNext()) {
                        val liveUser = LiveUser(it.next())
                        // The badge check gates only the debug logging, and every parsed user is
                        // added whether or not it has badges.
                        if (liveUser.badges != null && liveUser.badges[0] != null) {
                            Logz.tag("live_icon").debug("requestLiveUserInfo liveUser:%s,name:%s", liveUser.badges[0].badgeUrl, liveUser.name)
                            Logz.tag("live_zhongqiu").debug("requestLiveUserInfo liveUser:%s, userid:%d", liveUser.portrait, liveUser.userId)
                        }
                        liveUsers.add(liveUser)
                    }
                }
            }
        }
        return liveUsers
    }

    /**
     * 发送PB协议
     * 房内消息预审核协议
     */
    suspend fun sendITChatRoomMsgPre(msg: String): Int {
        val response = PBCoTask(
            RedMarchBusiness.RequestRMChatRoomMsgPreAudit.newBuilder(),
            RedMarchBusiness.ResponseRMChatRoomMsgPreAudit.newBuilder()
        ).apply {
            // Auth is always required here, as it is for the send, shout-words config and
            // user-info calls.
            setNeedAuth(true)
            setOP(24603)
            lazySetParam(ChatRoomMsgPreConsumer<Any>(msg))
        }.sendAsync().await()
        if (response.hasPrompt()) {
            PromptUtils.getInstance().showPrompt(response.prompt)
        }
        // Only the result code is returned and the other response fields are dropped. Any prompt
        // has already been shown above.
        return response.rcode
    }

    /**
     * 发送弹幕
     */
    suspend fun sendITChatRoomSendShoutWords(roomId: Long, shoutWordsContent: String): ShoutWordsSendResp {
        val response = PBCoTask(
            RedMarchBusiness.RequestRMChatRoomSendShoutWords.newBuilder(),
            RedMarchBusiness.ResponseRMChatRoomSendShoutWords.newBuilder()
        ).apply {
            setNeedAuth(true)
            setOP(24605)
            lazySetParam(ChatRoomSendShoutWordsConsumer<Any>(roomId, shoutWordsContent))
        }.sendAsync().await()
        // build() turns the response builder into a message, which ShoutWordsSendResp wraps. No
        // prompt is handled here.
        return ShoutWordsSendResp(response.build())
    }

    /**
     * 弹幕配置
     */
    suspend fun sendITChatRoomShoutWordsConfig(roomId: Long): ShoutWordsConfigResp {
        val response = PBCoTask(
            RedMarchBusiness.RequestRMChatRoomShoutWordsConfig.newBuilder(),
            RedMarchBusiness.ResponseRMChatRoomShoutWordsConfig.newBuilder()
        ).apply {
            setNeedAuth(true)
            setOP(24604)
            lazySetParam(ChatRoomShoutWordsConfigConsumer<Any>(roomId))
        }.sendAsync().await()
        return ShoutWordsConfigResp(response.build())
    }

    /**
     * 弹幕历史
     */
    suspend fun sendITChatRoomShoutWordsLastest(roomId: Long, performanceId: String): ShoutWordsLatestResp {
        val response = PBCoTask(
            RedMarchBusiness.RequestRMChatRoomShoutWordsLatest.newBuilder(),
            RedMarchBusiness.ResponseRMChatRoomShoutWordsLatest.newBuilder()
        ).apply {
            // Unlike the send and config calls, the request for the latest shout words goes out
            // with auth explicitly turned off.
            setNeedAuth(false)
            setOP(24606)
            lazySetParam(ChatRoomShoutWordsLatestConsumer<Any>(roomId, performanceId))
        }.sendAsync().await()
        return ShoutWordsLatestResp(response.build())
    }

    /**
     * 获取IM5tdk的Token
     */
    suspend fun sendITIm5Token(): ImTokenResp? {
        val responseRIm5Token = PBCoTask(
            RedMarchBusiness.RequestRIm5Token.newBuilder(),
            RedMarchBusiness.ResponseRIm5Token.newBuilder()
        ).apply {
            setOP(24585)
            lazySetParam(Im5TokenConsumer.instance)
        }.also {
            Logz.tag("HomeMine").info("sendITIm5Token")
        }.sendAsync().await().build()
        // The server's temporary user id is kept only when no session exists. A logged-in
        // session's uid replaces it.
        var tempUserId = responseRIm5Token.tempUserId
        if (LzSession.getSession().hasSession()) {
            tempUserId = LzSession.getSession().getSessionUid()
        }
        // the token itself is masked in the log
        Logz.tag("HomeMine")
            .warn("sendITIm5Token return %s %s %s", responseRIm5Token.rcode, "***", tempUserId)
        // The result code, token and chosen user id are returned together in one ImTokenResp.
        return ImTokenResp(responseRIm5Token.rcode, responseRIm5Token.token, tempUserId)
    }

    /**
     * 获取我的TabConfig
     */
    suspend fun sendITMineConfig(): MineConfig {
        // Here the task is kept in a variable and sent only inside the return expression, but the
        // log line still runs before sending.
        val coTask = PBCoTask(
            RedMarchBusiness.RequestRMineJumpInfo.newBuilder(),
            RedMarchBusiness.ResponseRMineJumpInfo.newBuilder()
        ).apply {
            setOP(24580)
            lazySetParam(MineConfigConsumer.instance)
        }.also {
            Logz.tag("HomeMine").info("sendITMineConfig")
        }
        return MineConfig.Companion().fromResponse(coTask.sendAsync().await())
    }

    /**
     * 父流推荐
     */
    suspend fun sendITRecommendLiveMediaCards(req: ReqRecommendLiveMediaCardsBean): RecommendLiveFlow {
        val responseRRecommendLiveMediaCards = PBCoTask(
            RedMarchBusiness.RequestRRecommendLiveMediaCards.newBuilder(),
            RedMarchBusiness.ResponseRRecommendLiveMediaCards.newBuilder()
        ).apply {
            setOP(24577)
            lazySetParam(RecommendLiveMediaCardsConsumer<Any>(req))
        }.sendAsync().await()
        val recommendLiveFlow = RecommendLiveFlow.Companion().fromResponse(responseRRecommendLiveMediaCards)
        // freshType is copied from the request onto the parsed flow, so the result carries the
        // refresh type the caller asked for.
        recommendLiveFlow.setFreshType(req.freshType)
        return recommendLiveFlow
    }

    /**
     * 搜索直播子流
     * 父流搜索
     */
    suspend fun sendITSearchLiveCards(req: ReqLiveSearchCardBean): LiveSearchResult {
        val responseMultitSearch = PBCoTask(
            RedMarchBusiness.RequestMultitSearch.newBuilder(),
            RedMarchBusiness.ResponseMultitSearch.newBuilder()
        ).apply {
            setOP(5666)
            lazySetParam(SearchLiveCardsConsumer<Any>(req))
        }.sendAsync().await()
        val searchNativeInfo = LiveSearchResult.Companion().fromResponse(responseMultitSearch)
        // The requested page number is stamped onto the result in the same way, replacing any page
        // value set during parsing.
        searchNativeInfo.page = req.page
        return searchNativeInfo
    }

    /**
     * 用户信息
     */
    suspend fun sendITUserInfo(): UserProfile {
        // This call logs before the task is built, while the other logged calls log inside an also
        // block after setup.
        Logz.tag("HomeMine").info("request sendITUserInfo")
        val responseRUserInfo = PBCoTask(
            RedMarchBusiness.RequestRUserInfo.newBuilder(),
            RedMarchBusiness.ResponseRUserInfo.newBuilder()
        ).apply {
            setNeedAuth(true)
            setOP(24579)
            lazySetParam(UserInfoConsumer.instance)
        }.sendAsync().await()
        return UserProfile.Companion().fromResponse(responseRUserInfo)
    }
}
