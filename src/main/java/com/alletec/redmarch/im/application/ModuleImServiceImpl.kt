package com.alletec.redmarch.im.application

import android.os.Handler
import android.os.Looper
import app.navigation.api.LiveUserService
import app.session.store.LoginManager
import com.dorvinia.lizhifm.kit.base.IM5KitClient
import com.dorvinia.lizhifm.lzlogan.Logz
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.zentezo.component.push.lzpushsdk.PushSdkManager
import com.zentezo.im5.sdk.IM5Client
import com.zentezo.im5.sdk.auth.AuthStatus
import com.zentezo.im5.sdk.base.CommCallback
import k.a.a.a.b.ServiceProvider

/**
 * The IM module's service: starts the IM5 SDK and its kit, logs in to IM with the token the app's
 * server gave (op 24585), and binds the push token to the user. The state is the IM5 login
 * state (AuthStatus ordinal: 0 logged out, 1 logged in).
 */
@ServiceProvider
class ModuleImServiceImpl : LiveUserService {

    private val state = UnPeekLiveData<Int>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var imToken: String? = null
    private var imUserId: Long = 0

    override fun observeState(callback: Function1<in Int, Unit>) {
        mainHandler.post { state.observeForever { callback(it) } }
    }

    override fun getLiveData(): UnPeekLiveData<Int> = state

    /** Logs in again with the kept token, if there is one. */
    override fun refresh() {
        val token = imToken ?: return
        login(token, imUserId)
    }

    override fun report(name: String, first: Int, second: Int) {
        Logz.tag(TAG).info("report %s %d %d", name, first, second)
    }

    override fun recordDuration(name: String?, duration: Long) {
        Logz.tag(TAG).info("duration %s %d", name, duration)
    }

    override fun logout() {
        imToken = null
        imUserId = 0
        IM5Client.getInstance().logout()
        state.postValue(AuthStatus.UNLOGIN.ordinal)
    }

    override fun init() {
        IM5KitClient.getInstance()
        Logz.tag(TAG).info("IM5 started")
    }

    override fun saveImToken(token: String, tempUserId: Long) {
        imToken = token
        imUserId = tempUserId
        login(token, tempUserId)
    }

    override fun bindPushToken(token: String, pushType: Int, appType: Int) {
        PushSdkManager.instance.uploadToken(LoginManager.getSession().sessionUid.toString(), token, pushType)
    }

    private fun login(token: String, userId: Long) {
        IM5Client.getInstance().login(token, userId.toString(), object : CommCallback {
            override fun onSuccess() {
                state.postValue(IM5Client.getInstance().currentAuthStatus.ordinal)
            }

            override fun onFail(errType: Int, errCode: Int, errMsg: String?) {
                Logz.tag(TAG).info("IM5 login failed %d %d %s", errType, errCode, errMsg)
                state.postValue(IM5Client.getInstance().currentAuthStatus.ordinal)
            }
        })
    }

    companion object {
        private const val TAG = "IM5"
    }
}
