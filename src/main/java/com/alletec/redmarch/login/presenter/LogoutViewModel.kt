package com.alletec.redmarch.login.presenter

import androidx.lifecycle.ViewModel
import app.navigation.api.NavigationHelper
import app.session.store.LoginManager
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy
import live.event.LogoutEvent
import org.greenrobot.eventbus.EventBus

/**
 * Ends the current session: the stored session is cleared, the long link drops its login state
 * and a LogoutEvent is posted. With toLogin the login page opens afterwards.
 */
class LogoutViewModel : ViewModel() {

    fun logout(toLogin: Boolean) {
        LoginManager.getSession()?.clearSession()
        ITNetSvcProxy.setAuthStatus(0)
        EventBus.getDefault().post(LogoutEvent())
        if (toLogin) {
            NavigationHelper.navigateWithFlags("/login/loginPage", false)
        }
    }
}
