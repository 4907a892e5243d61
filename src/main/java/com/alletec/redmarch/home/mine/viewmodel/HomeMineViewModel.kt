/*
 * Loads the "mine" page's user profile, page config and IM5 token through ITNetHome. Each public
 * request method starts a coroutine in viewModelScope that calls the matching private suspend
 * fetch. For the profile and the config, the request method first sets a loading value on its
 * LiveData. Every fetch runs inside withCatch, so a thrown error is logged instead of escaping the
 * coroutine, and for profile and config it is published as a failed Repository. The token fetch
 * publishes nothing and only hands a usable token to the live user service.
 */
package com.alletec.redmarch.home.mine.viewmodel

import androidx.lifecycle.viewModelScope
import app.session.store.LoginManager
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.alletec.redmarch.base.coroutine.extend.withCatch
import app.client.feature.home.mine.data.model.MineConfig
import app.client.feature.home.mine.data.model.UserHolder
import app.client.feature.home.mine.data.model.UserProfile
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import com.alletec.redmarch.home.network.ITNetHome
import app.navigation.api.ServiceLocator
import com.dorvinia.lizhifm.lzlogan.Logz
import kotlinx.coroutines.launch

class HomeMineViewModel : LiveDataViewModel() {

    val getUserInfoLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveDataWithOptions(UserProfile::class.java, false, false, Int.MAX_VALUE)
    }

    val getMineConfigLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveDataWithOptions(MineConfig::class.java, false, false, Int.MAX_VALUE)
    }

    fun requestUserInfo() {
        Logz.tag("dev").info("requestUserInfo")
        // Loading is posted before the coroutine starts, so observers see it ahead of any success
        // or failure value.
        getUserInfoLiveData.setValue(Repository.FACTORY.createLoading(null))
        viewModelScope.launch {
            getUserInfo()
        }
    }

    fun requestMineConfig() {
        getMineConfigLiveData.setValue(Repository.FACTORY.createLoading(null))
        viewModelScope.launch {
            getMineConfig()
        }
    }

    fun requestIm5Token() {
        viewModelScope.launch {
            getIm5Token()
        }
    }

    private suspend fun getUserInfo() {
        withCatch({
            Logz.tag("HomeMine").info("getUserInfo")
            val result = ITNetHome.instance.sendITUserInfo()
            Logz.tag("HomeMine").info("getUserInfo success $result")
            // Without a session the fetched profile is dropped: nothing is posted, so observers
            // keep the loading value and UserHolder is not updated.
            if (LoginManager.session.hasSession()) {
                Logz.tag("HomeMine").info("getUserInfo success and hasSession")
                getUserInfoLiveData.setValue(Repository.FACTORY.createSuccess(result))
                UserHolder.INSTANCE.setUser(result)//保存userInfo
            }
        }, {
            Logz.tag("HomeMine").info(this)
            getUserInfoLiveData.setValue(Repository.FACTORY.createFailed(null, this.message))
        })
    }

    private suspend fun getMineConfig() {
        withCatch({
            val result = ITNetHome.instance.sendITMineConfig()
            Logz.tag("HomeMine").info("getMineConfig success")
            getMineConfigLiveData.setValue(Repository.FACTORY.createSuccess(result))
        }, {
            Logz.tag("HomeMine").info(this)
            getMineConfigLiveData.setValue(Repository.FACTORY.createFailed(null, this.message))
        })
    }

    private suspend fun getIm5Token() {
        withCatch({
            val result = ITNetHome.instance.sendITIm5Token()
            Logz.tag("HomeMine").info("getIm5Token success")
            // A null result is skipped, and the token is saved only if it is non-empty and
            // tempUserId is positive; for example, tempUserId 0 saves nothing.
            result?.let {
                if (it.token.isNotEmpty() && it.tempUserId > 0) {
                    ServiceLocator.liveUserService.saveImToken(it.token, it.tempUserId)
                }
            }
        }, {
            Logz.tag("HomeMine").info(this)
        })
    }

}
