/*
 * Shows a bottom-sheet style screen for managing a channel's staff roles as tabs in a ViewPager.
 * onCreate fills the four role title nodes before the base class runs. initData then picks which
 * roles and tabs to show from the signed-in user's local admin type bits. The tab listener keeps
 * currentSelectIndex, the pager page, the add button text and the shared admin session's
 * channelType in step. The add button swaps in a search fragment and changes the header. An
 * EventBus back event puts the header back, while a network fetch caches the channel's
 * administrators in the admin session.
 */
package com.alletec.redmarch.live.fChannel.view.activity

import app.sdk.util.Keep2
import app.apm.engine.TraceManager
import app.sdk.ActivityTrace
import app.sdk.TraceContext
import app.apm.trace.ActivityTraceHelper
import app.sdk.ClickTracker
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.alletec.redmarch.common.ui.activity.BaseWrapperActivity
import com.alletec.redmarch.common.ui.widget.TabLayout
import com.alletec.redmarch.live.R
import com.alletec.redmarch.live.fChannel.view.activity.FChannelAdminManagerPagerAdapter.TabModel
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers

import app.live.callback.SceneObserver
import app.dialog.ActivityDialog
import app.dialog.DialogHelper
import app.util.PromptUtils
import app.ui.view.ViewUtils
import app.live.channel.waiting.FChannelSearchAdminFragment
import app.session.store.LoginManager as LzSession
import live.fchannel.FChannelAdminApi
import live.fchannel.FChannelAdminSession as FChannelAdminsSessoin
import live.fchannel.FChannelSession
import live.fchannel.contract.FChannelAdminContract
import live.fchannel.event.FChannelAdminEvent
import base.utils.display.DensityUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Keep2
@Route(path = "/live/fChannelAdmin")
@SensorsDataAutoTrackAppViewScreenUrl(url = "/live/fChannelAdmin")
class FChannelAdminManagerActivity : BaseWrapperActivity() {
    /**
     * Lazy, so the adapter is built on first use in initView, once the fragment manager is ready;
     * initData later fills its tabs.
     */
    private val tabViewPagerAdapter by lazy {
        FChannelAdminManagerPagerAdapter(supportFragmentManager)
    }
    private val model: FChannelAdminContract.AdminRequest = FChannelAdminApi()
    private val session = FChannelSession.getInstance()
    private val adminSession = FChannelAdminsSessoin.getInstance()
    /**
     * Position of the selected tab. It is also used as an index into currentNodes, so the two
     * lists must stay aligned from index 0.
     */
    private var currentSelectIndex = 0
    /**
     * Four fixed slots filled by initTitleData in the order super admin, admin, host, guest;
     * initData reads them with !!.
     */
    private val titleNodes = arrayOfNulls<AdminTitleNode>(4)
    /**
     * The role nodes for this user, in tab order. It can hold one more entry than there are tabs,
     * since the guest node is added even when its tab is not.
     */
    private val currentNodes = ArrayList<AdminTitleNode>()
    var mFragment: FChannelSearchAdminFragment? = null

    @JvmField
    var _nbs_trace: TraceContext? = null
    // the views of live_activity_fchannel_admin_manager (kotlinx.android.synthetic is not available)
    private val dialog_bg by lazy { findViewById<View>(R.id.dialog_bg)!! }
    private val live_fchannel_tablayout by lazy { findViewById<TabLayout>(R.id.live_fchannel_tablayout)!! }
    private val viewpager by lazy { findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager)!! }
    private val tv_add_admin by lazy { findViewById<android.widget.TextView>(R.id.tv_add_admin)!! }
    private val close_tv by lazy { findViewById<android.widget.TextView>(R.id.close_tv)!! }
    private val tv_help by lazy { findViewById<android.widget.TextView>(R.id.tv_help)!! }
    private val tv_admin_title by lazy { findViewById<android.widget.TextView>(R.id.tv_admin_title)!! }
    private val fl_admin_index by lazy { findViewById<View>(R.id.fl_admin_index)!! }
    private val ll_admin_index by lazy { findViewById<View>(R.id.ll_admin_index)!! }

    /**
     * Builds the text and the userType for each role. userType is later used as the tab argument
     * and written to the admin session's channelType.
     */
    private fun initTitleData() {
        titleNodes[0] = AdminTitleNode().apply {
            btnTitle = getString(R.string.live_channel_superadmin_btn_title)
            pageTitle = getString(R.string.live_channel_superadmin_page_title)
            setTitle = getString(R.string.live_channel_superadmin_set_title)
            listTitle = getString(R.string.live_channel_superadmin_list)
            userType = 4
            helpTitle = getString(R.string.live_channel_help_superadmin_title)
            helpTips = getString(R.string.live_channel_help_superadmin_tips)
        }
        titleNodes[1] = AdminTitleNode().apply {
            btnTitle = getString(R.string.live_channel_admin_btn_title)
            pageTitle = getString(R.string.live_channel_admin_page_title)
            setTitle = getString(R.string.live_channel_admin_set_title)
            listTitle = getString(R.string.live_channel_admin_list)
            userType = 8
            helpTitle = getString(R.string.live_channel_help_admin_title)
            helpTips = getString(R.string.live_channel_help_admin_tips)
        }
        titleNodes[2] = AdminTitleNode().apply {
            btnTitle = getString(R.string.live_channel_host_btn_title)
            pageTitle = getString(R.string.live_channel_host_page_title)
            setTitle = getString(R.string.live_channel_host_set_title)
            listTitle = getString(R.string.live_channel_host_list)
            userType = 2
            helpTitle = getString(R.string.live_channel_help_host_tittle)
            helpTips = getString(R.string.live_channel_help_host_tips)
        }
        titleNodes[3] = AdminTitleNode().apply {
            btnTitle = getString(R.string.live_channel_guest_btn_title)
            pageTitle = getString(R.string.live_channel_guest_page_title)
            setTitle = getString(R.string.live_channel_guest_set_title)
            listTitle = getString(R.string.live_channel_guest_list)
            userType = 16
            helpTitle = getString(R.string.live_channel_help_guest_tittle)
            helpTips = getString(R.string.live_channel_help_guest_tips)
        }
    }

    /**
     * The title is the tab label, userType travels as the tab argument, and unique becomes the
     * tab's itemId (100 to 103 in initData).
     */
    private fun newAdminTabModel(fragmentType: TabModel.FRAGMENT_TYPE, title: String?, userType: Int, unique: Long): TabModel<*> {
        val tabModel = TabModel<Any>()
        tabModel.type = fragmentType
        tabModel.title = title
        tabModel.argument = userType
        tabModel.itemId = unique
        return tabModel
    }

    /**
     * Raises dialog_bg above the navigation bar by its height. The cast needs dialog_bg's parent
     * to be a FrameLayout, or it throws ClassCastException.
     */
    private fun setNavBar() {
        if (ViewUtils.hasNavigationBar(this)) {
            val bgLayParams = dialog_bg.layoutParams as FrameLayout.LayoutParams
            bgLayParams.bottomMargin = ViewUtils.getNavigationBarHeight(this)
            dialog_bg.layoutParams = bgLayParams
        }
    }

    /**
     * 设置WindowStyle
     */
    private fun setWindowStyle() {
        // Status and navigation bar colours need API 21, so older devices keep the default window.
        // The layout flags let content draw under both bars; the status bar is then made
        // transparent and the navigation bar black.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.BLACK
        }
    }

    /**
     * Pairs with the enter animation in onCreate: the screen stays still, then slides out toward
     * the bottom.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_anim, R.anim.exit_toptobottom)
    }

    /**
     * The window style is applied as a side effect every time the layout id is requested.
     */
    override fun getLayoutId(): Int {
        setWindowStyle()
        return R.layout.live_activity_fchannel_admin_manager
    }

    /**
     * Chooses roles from the bits of the local admin type. Bit 1 is checked first, so a user with
     * both bits 1 and 4 gets the full set. Bit 4 drops the super admin role, so its node list
     * starts at the admin node. The guest tab is added only when the channel status is 1. If
     * neither bit is set, currentNodes stays empty and indexing it below throws.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val list = ArrayList<TabModel<*>>()
        val userId = LzSession.getSession().getSessionUid()
        when {
            adminSession.getLocalAdminType(userId) and 1 > 0 -> {
                currentNodes.add(this.titleNodes[0]!!)
                currentNodes.add(this.titleNodes[1]!!)
                currentNodes.add(this.titleNodes[2]!!)
                currentNodes.add(this.titleNodes[3]!!)
                list.add(newAdminTabModel(TabModel.FRAGMENT_TYPE.FchannelSuperAdminFragment, currentNodes[0].listTitle, currentNodes[0].userType, 100))
                list.add(newAdminTabModel(TabModel.FRAGMENT_TYPE.FchannelAdminFragment, currentNodes[1].listTitle, currentNodes[1].userType, 101))
                list.add(newAdminTabModel(TabModel.FRAGMENT_TYPE.FchannelHostFragment, currentNodes[2].listTitle, currentNodes[2].userType, 102))
                // For example, with bit 1 set and status 0 there are three tabs but four nodes.
                // Tab positions 0 to 2 still map to nodes 0 to 2, because guest is always last.
                if (FChannelSession.getInstance().status == 1) {
                    list.add(newAdminTabModel(TabModel.FRAGMENT_TYPE.FchannelGuestFragment, currentNodes[3].listTitle, currentNodes[3].userType, 103))
                }

            }
            adminSession.getLocalAdminType(userId) and 4 > 0 -> {
                currentNodes.add(this.titleNodes[1]!!)
                currentNodes.add(this.titleNodes[2]!!)
                currentNodes.add(this.titleNodes[3]!!)
                list.add(newAdminTabModel(TabModel.FRAGMENT_TYPE.FchannelAdminFragment, currentNodes[0].listTitle, currentNodes[0].userType, 101))
                list.add(newAdminTabModel(TabModel.FRAGMENT_TYPE.FchannelHostFragment, currentNodes[1].listTitle, currentNodes[1].userType, 102))
                if (FChannelSession.getInstance().status == 1) {
                    list.add(newAdminTabModel(TabModel.FRAGMENT_TYPE.FchannelGuestFragment, currentNodes[2].listTitle, currentNodes[2].userType, 103))
                }
            }
        }
        // Sets the session's channelType to the first tab's role, for example 4 for a super admin
        // user, before any tab event fires.
        FChannelAdminsSessoin.getInstance().channelType = currentNodes[currentSelectIndex].userType
        live_fchannel_tablayout.visibility = View.VISIBLE
        tabViewPagerAdapter.tabs = list
        tabViewPagerAdapter.notifyDataSetChanged()
        live_fchannel_tablayout.setBackgroundColor(resources.getColor(R.color.transparent))
        // Falls back to 1 to avoid dividing by zero. For example, a 1080 px screen with 3 tabs
        // gives 360 px per tab.
        val count = if (tabViewPagerAdapter.getCount() != 0) tabViewPagerAdapter.getCount() else 1
        val itemWidth = DensityUtils.getScreenWidth(this@FChannelAdminManagerActivity) / count
        // Old tabs are cleared before the tab layout is bound again to the pager with the new
        // width.
        live_fchannel_tablayout.removeAllTabs()
        tabViewPagerAdapter.notifyDataSetChanged()
        live_fchannel_tablayout.setupWithViewPager(viewpager, itemWidth)
        tv_add_admin.text = currentNodes[currentSelectIndex].btnTitle
        // Only selection matters here. Each change updates the index, the page, the add button
        // label and the session's channelType, so the search fragment and the help dialog see the
        // current role.
        live_fchannel_tablayout.setOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                currentSelectIndex = tab.position
                viewpager.currentItem = tab.position
                tv_add_admin.text = currentNodes[currentSelectIndex].btnTitle
                FChannelAdminsSessoin.getInstance().channelType = currentNodes[currentSelectIndex].userType
            }

            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {

            }

            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {

            }

        })
    }

    /**
     * Registering before super means the back event can be received as soon as the screen exists.
     * The isRegistered check avoids EventBus throwing on a second registration. initTitleData runs
     * before super.onCreate so the title nodes are filled before initData reads them with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityTrace.startTracing(javaClass.name)
        overridePendingTransition(R.anim.enter_bottomtotop, R.anim.no_anim)
        if (!EventBus.getDefault().isRegistered(this@FChannelAdminManagerActivity)) {
            EventBus.getDefault().register(this@FChannelAdminManagerActivity)
        }
        initTitleData()
        super.onCreate(savedInstanceState)
        ActivityTraceHelper.onCreateEnd()
    }

    /**
     * Undoes the registration from onCreate so EventBus holds no reference to a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this@FChannelAdminManagerActivity)) {
            EventBus.getDefault().unregister(this@FChannelAdminManagerActivity)
        }
    }

    /**
     * Role-specific text: add button label, search page title, list tab title and help dialog
     * content, plus the role's userType.
     */
    class AdminTitleNode {
        var btnTitle: String? = null
        var pageTitle: String? = null
        var setTitle: String? = null
        var listTitle: String? = null
        var userType: Int = 0
        var helpTitle: String? = null
        var helpTips: String? = null
    }


    /**
     * Reverses the header changes made by the add button: close icon, add and help buttons
     * visible, and the generic title. The event's content is not read, so a null event works the
     * same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFChannelAdminClickBackEvent(event: FChannelAdminEvent?) {
        close_tv.setText(R.string.ic_bottom_close)
        tv_add_admin.visibility = View.VISIBLE
        tv_help.visibility = View.VISIBLE
        tv_admin_title.text = resources.getString(R.string.live_channel_admin_page_tittle)
    }

    /**
     * An offscreen limit of 3 keeps up to three pages on each side alive, so with four tabs at
     * most, no role page is recreated when switching.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        viewpager.adapter = tabViewPagerAdapter

        setNavBar()
        viewpager.offscreenPageLimit = 3

        // onBackPressed first pops the search fragment if it is on the back stack, and only closes
        // the screen when nothing is left to pop.
        close_tv.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                ClickTracker.onClickEnter(view, this)
                onBackPressed()
                ClickTracker.onClickExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        // Tapping the dimmed background closes the screen at once, even while the search fragment
        // is open.
        dialog_bg.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                ClickTracker.onClickEnter(view, this)
                finish()
                ClickTracker.onClickExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        // Results are handled on the main thread. On success the response, which may be null, is
        // handed to the admin session's cache. A failure is only logged, so the cache keeps what
        // it had.
        model.fetchAdministers(session.channelId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : SceneObserver<ResponseLiveFChannelAdministers>() {

            override fun onSuccess(administers: ResponseLiveFChannelAdministers?) {
                if (administers != null && administers.hasPrompt()) {
                    PromptUtils.getInstance().showPrompt(administers.getPrompt())
                }
                Logz.tag(FChannelAdminManagerActivity.TAG).info("requestFChannelAdministers  fChannelId :${session.channelId} managersCount : ${administers?.getManagersCount()}")
                FChannelAdminsSessoin.getInstance().cacheAdministers(administers)
            }

            override fun onFailure(e: Throwable) {
                Logz.tag(FChannelAdminManagerActivity.TAG).error("requestFChannelAdministers onFailed e : $e")
            }
        })

        // The search container starts hidden; only the add button shows it.
        fl_admin_index.visibility = View.GONE
        ll_admin_index.visibility = View.VISIBLE
        // A new search fragment replaces whatever was in the container. Adding it to the back
        // stack is what lets the close button pop it instead of finishing the screen. The header
        // then switches to back mode, with the title of the selected role's page.
        tv_add_admin.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                ClickTracker.onClickEnter(view, this)
                fl_admin_index.visibility = View.VISIBLE
                ll_admin_index.visibility = View.VISIBLE
                mFragment = FChannelSearchAdminFragment.newInstance()
                val manager = supportFragmentManager
                val trans = manager.beginTransaction()
                trans.replace(R.id.fl_admin_index, mFragment!!)
                trans.show(mFragment!!)
                trans.addToBackStack(null)
                trans.commit()
                close_tv.setText(R.string.common_ic_back_android)
                tv_add_admin.visibility = View.GONE
                tv_help.visibility = View.GONE
                tv_admin_title.text = currentNodes[currentSelectIndex].pageTitle
                ClickTracker.onClickExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })

        // The help text follows the selected tab's role. The confirm button's action is a no-op
        // runnable, so the dialog only closes.
        tv_help.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                ClickTracker.onClickEnter(view, this)
                val title = currentNodes[currentSelectIndex].helpTitle
                val tips = currentNodes[currentSelectIndex].helpTips
                val confirm = DialogHelper.createConfirm(this@FChannelAdminManagerActivity, tips, title, "知道了", DialogDismissRunnable.instance)
                val dialog = ActivityDialog(this@FChannelAdminManagerActivity, confirm)
                dialog.show()
                ClickTracker.onClickExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
    }

    /**
     * Records the key press for tracing, then keeps the default key handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        ClickTracker.onKeyDown(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        const val TAG = "FChannelAdminManagerActivity"
    }

    /**
     * Each lifecycle override brackets the super call with trace hooks, so the recorded time
     * covers the base class work.
     */
    override fun onRestart() {
        ActivityTraceHelper.onRestartBegin(javaClass.name)
        super.onRestart()
        ActivityTraceHelper.onRestartEnd()
    }

    override fun onResume() {
        ActivityTraceHelper.onResumeBegin(javaClass.name)
        super.onResume()
        ActivityTraceHelper.onResumeEnd()
    }

    override fun onStart() {
        TraceManager.getInstance().activityStarted(javaClass.name)
        super.onStart()
        ActivityTraceHelper.onStartEnd()
    }

    override fun onStop() {
        TraceManager.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
