/*
 * Runs three user-related network requests as suspend functions, and each one takes the same path.
 * It creates request and response builders, wraps them in a PBCoTask and attaches a filler
 * Consumer that populates the request. It then sets the op code and auth flag, awaits the reply,
 * logs its rcode and builds the message. The built response goes to a holder's companion, which
 * produces the state object the caller receives.
 */
package com.alletec.redmarch.live.common.network

import com.alletec.redmarch.RedMarchBusiness
import app.util.PromptUtils
import app.live.room.model.LiveRequestParams
import app.live.room.model.UserRelationParams
import app.live.room.model.LiveSessionState
import app.live.room.model.FollowStateHolder
import app.live.room.model.RelationStateHolder
import app.live.room.model.UserTargetInfoHolder
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.protocol.LZCommonBusinessPtlbuf

/**
 * User-related network requests of the live module.
 */
object ITNetLiveUser {

    /**
     * Sends a follow user request and shows the server prompt, if any.
     *
     * Request: [LZCommonBusinessPtlbuf.RequestFollowUser]
     * Response: [LZCommonBusinessPtlbuf.ResponseFollowUser]
     */
    suspend fun requestFollowUser(
        req: LiveRequestParams
    ): FollowStateHolder {
        val builder = LZCommonBusinessPtlbuf.RequestFollowUser.newBuilder()
        val responseBuilder = LZCommonBusinessPtlbuf.ResponseFollowUser.newBuilder()

        val task = PBCoTask(builder, responseBuilder)
        // The params are not written into the builder here; FollowUserRequestFiller writes them
        // when its accept receives the builder.
        task.lazySetParam(FollowUserRequestFiller(req))
        task.setOP(5133)
        task.setNeedAuth(true)

        // The await call suspends this coroutine until the reply arrives, and the let block yields
        // the built response message.
        val response = task.sendAsync().let {
            val response = it.await()
            Logz.tag("liveUserInfo").info("requestFollowUser rcode ${response.rcode} ")
            // A prompt is shown only when the server sent one; a reply without a prompt goes
            // straight to build.
            if (response.hasPrompt()) {
                PromptUtils.getInstance().showPrompt(responseBuilder.prompt)
            }
            response.build()
        }

        // The caller's requestMode is passed along with the response. The rcode is logged but not
        // checked, so a reply with a failing rcode still reaches updateFromResponse.
        return FollowStateHolder.Companion!!.updateFromResponse(response, req.requestMode)
    }


    /**
     * Request user relationship info.
     *
     * Request: [LZCommonBusinessPtlbuf.RequestUserRelations]
     * Response: [LZCommonBusinessPtlbuf.ResponseUserRelations]
     */
    suspend fun requestUserRelations(
        req: UserRelationParams
    ): RelationStateHolder {
        val builder = LZCommonBusinessPtlbuf.RequestUserRelations.newBuilder()
        val responseBuilder = LZCommonBusinessPtlbuf.ResponseUserRelations.newBuilder()

        val task = PBCoTask(builder, responseBuilder)
        task.lazySetParam(UserRelationsRequestFiller(req))
        task.setOP(5137)
        task.setNeedAuth(true)

        val response = task.sendAsync().let {
            val response = it.await()
            Logz.tag("liveUserInfo").info("requestUserRelations rcode ${response.rcode} ")
            response.build()
        }

        // Unlike the follow request, no prompt is shown here. The same targetIds list that the
        // filler put into the request is passed to updateRelations along with the response.
        return RelationStateHolder.Companion!!.updateRelations(response, req.targetIds)
    }


    /**
     * Request target user info.
     *
     * Request: [RedMarchBusiness.RequestRMUserTargetInfo]
     * Response: [RedMarchBusiness.ResponseRMUserTargetInfo]
     */
    suspend fun requestUserTargetInfo(
        req: LiveSessionState
    ): UserTargetInfoHolder {
        val builder = RedMarchBusiness.RequestRMUserTargetInfo.newBuilder()
        val responseBuilder = RedMarchBusiness.ResponseRMUserTargetInfo.newBuilder()

        val task = PBCoTask(builder, responseBuilder)
        task.lazySetParam(UserTargetInfoRequestFiller(req))
        task.setOP(24601)
        // This is the only one of the three requests sent with setNeedAuth(false).
        task.setNeedAuth(false)

        val response = task.sendAsync().let {
            val response = it.await()
            Logz.tag("liveUserInfo").info("rcode ${response.rcode}")
            response.build()
        }

        // Only the built response is passed on; nothing from the LiveSessionState reaches
        // updateUserInfo.
        return UserTargetInfoHolder.Companion!!.updateUserInfo(response)
    }
}
