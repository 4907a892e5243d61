/*
 * Hosts the login flow in one container and swaps between code login, password login and
 * code-entry fragments. Callers post an AuthState to the LiveData of the activity-scoped
 * LoginViewModel, and the observer picks a fragment by its state code, passing the phone number
 * along. The observer sets hasBackIcon before each swap because replaceFragment redraws the header
 * from that flag. When the flag is set, system back and the header back button both post state 0
 * to return to code login; otherwise system back behaves normally and the close button finishes
 * the activity.
 */
package com.alletec.redmarch.login.views.activitys

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl
import app.data.livedata.Repository
import com.alletec.redmarch.common.ui.activity.BaseWrapperActivity
import com.alletec.redmarch.common.ui.widget.CommonHeaderView
import app.util.StatusBarUtils
import com.alletec.redmarch.login.R
import app.account.model.AuthState
import com.alletec.redmarch.login.presenter.LoginViewModel
import app.account.login.LoginByCodeFragment
import app.account.login.LoginByPasswordFragment
import app.account.login.SendCodeFragment
import com.alletec.redmarch.login.views.fragments.BaseLoginFragment
import com.alletec.redmarch.login.views.widgets.LoginEditView

/**
 * @description 登录页面
 */

@Route(path = "/login/loginPage")
@SensorsDataAutoTrackAppViewScreenUrl(url = "/login/loginPage")
class LoginActivity : BaseWrapperActivity() {
    private var loginViewModel: LoginViewModel? = null
    /**
     * True only while the code-entry fragment (state 2) is shown; renderHeader and onBackPressed
     * both branch on it.
     */
    private var hasBackIcon = false
    override fun getLayoutId(): Int {
        return R.layout.login_activity_login
    }

    override fun onBackPressed() {
        if (hasBackIcon) {
            // The number is read from the on-screen LoginEditView; if that view is absent, the
            // AuthState carries a null message.
            val loginInputView: LoginEditView? = findViewById(R.id.login_edit_text_view)
            val authState = AuthState(0, loginInputView?.getText())
            loginViewModel?.fragmentChangeLiveData?.value = Repository.FACTORY.createSuccess(authState)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the fragments' ViewModelProvider(activity) lookups get this
        // same instance and share fragmentChangeLiveData.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        initData()
        StatusBarUtils.setTransparentStatusBar(this@LoginActivity)
        StatusBarUtils.setLightStatusBar(this@LoginActivity)

    }

    private fun initData() {
        // The first screen gets an empty phone number; hasBackIcon is still false here, so the
        // header shows close rather than back.
        replaceFragment(LoginByCodeFragment.Companion().newInstance(""))
        loginViewModel?.fragmentChangeLiveData?.observe(this@LoginActivity, object : Observer<Repository<out Any>> {
            override fun onChanged(t: Repository<out Any>) {
                // Reset before the switch so only state 2 turns the back icon on; any state other
                // than 0, 1 or 2 clears the flag but swaps nothing and leaves the header as it
                // was.
                hasBackIcon = false
                // Every value posted here must carry an AuthState as its data, because both fields
                // are read through this cast.
                val authState = (t.data as AuthState).state
                val phoneNum = (t.data as AuthState).message
                when (authState) {
                    0 -> {
                        // 验证码登录页面
                        replaceFragment(LoginByCodeFragment.Companion().newInstance(phoneNum))
                    }

                    1 -> {
                        // 账号密码登录页面
                        replaceFragment(LoginByPasswordFragment.Companion().newInstance(phoneNum))
                    }

                    2 -> {
                        hasBackIcon = true
                        // 输入验证码页面
                        replaceFragment(SendCodeFragment.Companion().newInstance(phoneNum))
                    }
                }
            }
        })
    }

    /**
     * Returns the first fragment that is both added and visible, or null when none is.
     */
    private fun getVisibleFragment(): Fragment? {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            if (fragment != null && fragment.isVisible && fragment.isAdded) return fragment
        }
        return null
    }

    /**
     * 渲染全局header ui，需要判断当前显示的fragment
     */
    private fun renderHeader() {
        if (hasBackIcon) {
            findViewById<CommonHeaderView?>(R.id.login_header)?.setBackVisibility(View.VISIBLE)
            findViewById<CommonHeaderView?>(R.id.login_header)?.setCloseVisibility(View.GONE)
        } else {
            findViewById<CommonHeaderView?>(R.id.login_header)?.setBackVisibility(View.GONE)
            findViewById<CommonHeaderView?>(R.id.login_header)?.setCloseVisibility(View.VISIBLE)
        }
    }

    private fun replaceFragment(fmt: Fragment) {
        // Every screen uses the same container and tag, so each replace removes the previous
        // fragment. commit() only schedules the transaction, so the header is drawn from the flag
        // rather than from the fragment that is showing.
        supportFragmentManager.beginTransaction().replace(R.id.login_activity, fmt, "tag").commit()
        renderHeader()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Back posts state 0 with the visible fragment's phoneNum, so the code-login screen opens
        // with the number already entered.
        findViewById<CommonHeaderView>(R.id.login_header)?.setClickListeners({ // back click
            val loginByCodeFragment: BaseLoginFragment? = getVisibleFragment() as BaseLoginFragment?
            val authState = AuthState(0, loginByCodeFragment?.phoneNum)
            loginViewModel?.fragmentChangeLiveData?.value = Repository.FACTORY.createSuccess(authState)
        }, {
            // close click
            finish()
        })
    }


}
