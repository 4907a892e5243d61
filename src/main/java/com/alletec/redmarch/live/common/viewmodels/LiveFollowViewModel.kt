/*
 * Sends follow requests and follow-status checks for an FChannel on the view model's coroutine
 * scope, and publishes each outcome to one shared LiveData. Both request methods hand the call to
 * FChannelFollowModel. On success they wrap the returned value; if the call throws, they post a
 * failed result with code 2. Observers therefore see follow actions and status checks in one
 * stream, in the order they complete.
 */
package com.alletec.redmarch.live.common.viewmodels

import androidx.lifecycle.viewModelScope
import com.alletec.redmarch.base.coroutine.extend.runCatchingSuspend
import com.alletec.redmarch.live.fChannel.models.FChannelFollowModel
import com.dorvinia.lizhifm.lzlogan.Logz
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import kotlinx.coroutines.launch

class LiveFollowViewModel : LiveDataViewModel() {
    private val model by lazy {
        FChannelFollowModel()
    }

    val followLiveData by lazy {
        getLiveDataWithOptions(Int::class.java, false, false, Int.MAX_VALUE)
    }

    companion object {
        /**
         * FOLLOW and FOLLOWED both equal 1, so a follow operation code and a followed status
         * compare equal.
         */
        const val FOLLOW = 1
        const val UNFOLLOW = 2
        const val FOLLOWED = 1
    }

    /**
     * Returns the launched Job. The coroutine is cancelled along with viewModelScope, so a
     * response that arrives after the view model is cleared is never posted.
     */
    fun requestFollowFChannel(fChannelId: Long, operation: Int) = viewModelScope.launch {
        Logz.tag("FChannelHeader").verbose("requestFollowFChannel, fChannelId = %d, operation =- %d", fChannelId, operation)
        runCatchingSuspend({
            val isFollow = model.requestFollowFChannel(fChannelId, operation)
            Logz.tag("FChannelHeader").info("ResponseFollowFChannel success isFollow= $isFollow")
            followLiveData.value = Repository.FACTORY.createSuccess(isFollow)
        }) {
            Logz.tag("FChannelHeader").info("requestFollowFChannel error")
            Logz.tag("FChannelHeader").info(this)
            followLiveData.value = Repository.FACTORY.createFailed(2, null)
        }
    }

    fun requestIsFollowFChannel(targetFChannel: Long) = viewModelScope.launch {
        Logz.tag("FChannelHeader").info("requestIsFollowFChannel, targetFChannel = $targetFChannel")
        runCatchingSuspend({
            val isFollow = model.requestIsFollowFChannel(targetFChannel)
            Logz.tag("FChannelHeader").info("requestIsFollowFChannel success, isFollow = $isFollow")
            followLiveData.value = Repository.FACTORY.createSuccess(isFollow)
        }) {
            Logz.tag("FChannelHeader").info("requestIsFollowFChannel error")
            Logz.tag("FChannelHeader").info(this)
            followLiveData.value = Repository.FACTORY.createFailed(2, null)
        }
    }
}
