package com.alletec.redmarch.im.viewmodel

import androidx.lifecycle.viewModelScope
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import app.im.model.ImUser
import com.alletec.redmarch.im.network.ITNetIm
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import kotlinx.coroutines.launch

/**
 * The private chat's data: the other user's name and portrait (passport user info).
 */
class PrivateChatViewModel : LiveDataViewModel() {

    val userInfoData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveDataWithOptions(ImUser::class.java, false, false, Int.MAX_VALUE)
    }

    fun requestUserInfo(userId: Long) {
        userInfoData.setValue(Repository.FACTORY.createLoading(null))
        viewModelScope.launch {
            try {
                userInfoData.setValue(Repository.FACTORY.createSuccess(ITNetIm.sendITUserInfo(userId)))
            } catch (e: Exception) {
                userInfoData.setValue(Repository.FACTORY.createFailed(null, e.message))
            }
        }
    }
}
