/*
 * Sends live-room user requests from viewModelScope coroutines and reports their outcomes. Follow
 * operations and target-info lookups publish a Repository success or failure into two
 * UnPeekLiveData streams, so observers read results there rather than from the returned Job. A
 * relation query instead posts a LiveCommentSelection on the default EventBus when the response's
 * relationStatus is 0, and only logs on error.
 */
package com.alletec.redmarch.live.common.viewmodels

import androidx.lifecycle.viewModelScope
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.alletec.redmarch.base.coroutine.extend.requestWithErrorHandler
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import live.comment.event.LiveCommentSelection
import com.alletec.redmarch.live.common.network.ITNetLiveUser
import app.live.room.model.FollowStateHolder
import app.live.room.model.LiveRequestParams
import app.live.room.model.LiveSessionState
import app.live.room.model.UserRelationParams
import app.live.room.model.UserTargetInfoHolder
import com.dorvinia.lizhifm.lzlogan.Logz
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LiveUserInfoViewModel : LiveDataViewModel() {

    /**
     * Obtained lazily from getLiveData, keyed by UserTargetInfoHolder's class, and set only by
     * requestUserTargetInfo.
     */
    val getUserTargetInfo: UnPeekLiveData<Repository<*>> by lazy {
        getLiveData(UserTargetInfoHolder::class.java)
    }
    /**
     * Obtained lazily from getLiveData, keyed by FollowStateHolder's class, and set only by
     * requestFollowUserOperation.
     */
    val followUserOperation: UnPeekLiveData<Repository<*>> by lazy {
        getLiveData(FollowStateHolder::class.java)
    }

    /**
     * operation is passed into requestMode unchanged and is not checked here.
     */
    fun requestFollowUserOperation(operation: Int, userId: Long, liveId: Long) =
        viewModelScope.launch {
            requestWithErrorHandler(
                {
                    LiveRequestParams().run {
                        requestMode = operation
                        this.userId = userId
                        this.liveId = liveId
                        ITNetLiveUser.requestFollowUser(this)
                    }.run {
                        // In this second run, this is the response returned by requestFollowUser,
                        // wrapped as a success.
                        followUserOperation.value = Repository.FACTORY.createSuccess(this)
                    }
                },
                {
                    // A failure carries the handler's error with null data, so observers must
                    // check which kind of Repository they received.
                    followUserOperation.value = Repository.FACTORY.createFailed(it, null)
                }
            )
        }

    fun requestUserRelation(userId: Long, targetUser: List<Long>) = viewModelScope.launch {
        requestWithErrorHandler(
            {
                UserRelationParams().run {
                    this.userId = userId
                    targetIds = targetUser
                    ITNetLiveUser.requestUserRelations(this)
                }.run {
                    // A relationStatus of 0 is the only case that posts; selectedIds are the
                    // requested targetUser list, not ids from the response.
                    if (relationStatus == 0) {
                        Logz.tag("liveUserInfo").info("requestUserRelation success")
                        EventBus.getDefault().post(
                            LiveCommentSelection().apply {
                                selectedIds = targetUser
                            }
                        )
                    }
                }
            },
            {
                Logz.tag("liveUserInfo").warnWithMessage(it, "requestUserRelation fail")
            }
        )
    }

    fun requestUserTargetInfo(req: LiveSessionState) = viewModelScope.launch {
        requestWithErrorHandler(
            {
                ITNetLiveUser.requestUserTargetInfo(req).run {
                    getUserTargetInfo.value = Repository.FACTORY.createSuccess(this)
                }
            },
            {
                getUserTargetInfo.value = Repository.FACTORY.createFailed(it, null)
            }
        )
    }

}
