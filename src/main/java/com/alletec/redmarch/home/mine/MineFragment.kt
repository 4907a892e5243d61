package com.alletec.redmarch.home.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.client.core.common.user.event.LogoutIMEvent
import app.client.feature.home.mine.data.model.MineConfig
import app.client.feature.home.mine.data.model.UserProfile
import app.data.livedata.Repository
import app.event.EventBusHelper
import app.image.loader.ImageLoaderDelegate
import app.live.events.EmptyEvent
import app.ui.fragment.BaseFragment
import app.util.LinkRouter
import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus
import com.alletec.redmarch.home.R
import com.alletec.redmarch.home.mine.viewmodel.HomeMineViewModel
import live.event.LoginEvent
import live.event.LogoutEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The mine tab of the home page: the user's name, id, avatar and counts, the entries that the
 * server's mine jump config points at (wallet, help, channel, user and social pages), settings and
 * feedback. It asks for the user info, the config and the IM5 token when created and again on
 * login or logout.
 */
class MineFragment : BaseFragment() {

    private var viewModel: HomeMineViewModel? = null
    private var mineConfig: MineConfig? = null

    override fun getLayoutId(): Int {
        return R.layout.home_mine_fragment
    }

    override fun initViews() {
        val view = requireView()
        view.findViewById<View>(R.id.home_mine_user_layout).setOnClickListener { openAction(mineConfig?.userInfoAction) }
        view.findViewById<View>(R.id.home_mine_social_layout).setOnClickListener { openAction(mineConfig?.socialInfoAction) }
        view.findViewById<View>(R.id.home_mine_wallet_tv).setOnClickListener { openAction(mineConfig?.walletAction) }
        view.findViewById<View>(R.id.home_mine_channel_tv).setOnClickListener { openAction(mineConfig?.channelAction) }
        view.findViewById<View>(R.id.home_mine_help_tv).setOnClickListener { openAction(mineConfig?.helpAction) }
        view.findViewById<View>(R.id.home_mine_feedback_tv).setOnClickListener { context?.let { FeedBackActivity.start(it) } }
        view.findViewById<View>(R.id.home_mine_setting_tv).setOnClickListener { context?.let { SettingActivity.Companion.start(it) } }

        val viewModel = ViewModelProvider(this).get(HomeMineViewModel::class.java)
        this.viewModel = viewModel
        viewModel.getUserInfoLiveData.observe(this, Observer<Repository<out Any?>> {
            if (it?.resultStatus == RepStatus.SUCCESS) {
                (it.resultData as? UserProfile)?.let { user -> showUser(user) }
            }
        })
        viewModel.getMineConfigLiveData.observe(this, Observer<Repository<out Any?>> {
            if (it?.resultStatus == RepStatus.SUCCESS) {
                (it.resultData as? MineConfig)?.let { config -> showConfig(config) }
            }
        })
        load()
    }

    private fun load() {
        viewModel?.requestUserInfo()
        viewModel?.requestMineConfig()
        viewModel?.requestIm5Token()
    }

    private fun showUser(user: UserProfile) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.home_mine_name_tv).text = user.nickName
        view.findViewById<TextView>(R.id.home_mine_band_tv).text = getString(R.string.home_mine_band_id, user.bandId)
        view.findViewById<TextView>(R.id.home_mine_follow_tv).text = getString(R.string.home_mine_follow_count, user.followCount)
        view.findViewById<TextView>(R.id.home_mine_fans_tv).text = getString(R.string.home_mine_fans_count, user.fansCount)
        val avatar = view.findViewById<ImageView>(R.id.home_mine_avatar_iv)
        if (user.avatar.isNullOrEmpty()) {
            showAvatarPlaceholder(avatar)
        } else {
            ImageLoaderDelegate.getInstance().displayImage(user.avatar, avatar)
        }
    }

    /** no portrait: the layout's placeholder, as the loader would leave the view blank for an empty address */
    private fun showAvatarPlaceholder(avatar: ImageView) {
        ImageLoaderDelegate.getInstance().clearView(avatar)
        avatar.setImageResource(R.drawable.home_main_default_voice_bg)
    }

    /** what the tab shows before any user is loaded: no name, id or counts, the placeholder and no entries */
    private fun showLoggedOut() {
        showConfig(MineConfig())
        val view = view ?: return
        for (id in intArrayOf(R.id.home_mine_name_tv, R.id.home_mine_band_tv, R.id.home_mine_follow_tv, R.id.home_mine_fans_tv)) {
            view.findViewById<TextView>(id).text = ""
        }
        showAvatarPlaceholder(view.findViewById(R.id.home_mine_avatar_iv))
    }

    private fun showConfig(config: MineConfig) {
        mineConfig = config
        val view = view ?: return
        // an entry shows only while the config gives it an action
        showEntry(view.findViewById(R.id.home_mine_wallet_tv), config.walletAction)
        showEntry(view.findViewById(R.id.home_mine_channel_tv), config.channelAction)
        showEntry(view.findViewById(R.id.home_mine_help_tv), config.helpAction)
    }

    private fun showEntry(entry: View, action: String?) {
        entry.visibility = if (action.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun openAction(action: String?) {
        if (!action.isNullOrEmpty()) {
            LinkRouter.route(context, action)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        EventBusHelper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLogin(loginEvent: LoginEvent) {
        if (isDetached) return
        load()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLogout(logoutEvent: LogoutEvent) {
        if (isDetached) return
        showLoggedOut()
        load()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutIMEvent(logoutIMEvent: LogoutIMEvent) {
        viewModel?.requestIm5Token()
    }

    /** the network came back: what failed to load is asked for again */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkChangeEvent(event: EmptyEvent) {
        if (isDetached) return
        load()
    }

    companion object {
        fun newInstance() = MineFragment()
    }
}
