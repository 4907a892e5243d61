/*
 * Hosts a live-room prop panel that slides up and down and feeds server data into a
 * LivePropPopView. Identifiers are read in onCreateView from saved state or arguments. Then
 * initView binds the views and delegates, and observeViewModel wires the LiveData observers and
 * the panel's click listener; the observers need the bound view, so the order matters. Each
 * onStart, and the end of each show animation, calls resetPropPopView, which requests gift groups,
 * parcel products and coins; the results come back through the observers. Sending a gift or parcel
 * hides the panel and places a LiveHitLayout made by a delegate into the root frame.
 */
package com.alletec.redmarch.gift.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import base.utils.display.DensityUtils
import app.ui.fragment.BaseFragment
import app.live.events.LiveRoomEvent
import live.gift.data.GiftCount
import com.alletec.redmarch.common.models.bean.gift.LiveParcelProduct
import app.data.livedata.Repository
import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus
import app.runtime.core.SessionManager
import com.alletec.redmarch.common.ui.activity.BaseActivity
import com.alletec.redmarch.gift.R
import app.gift.model.CoinCountResult
import app.gift.model.GiftGroupList
import app.gift.model.GiftParcelList
import com.alletec.redmarch.gift.models.beans.LiveGiftProduct
import gift.live.event.LiveGiftEventBase
import com.alletec.redmarch.gift.viewmodel.GiftPanelViewModel
import app.navigation.api.ServiceLocator
import com.dorvinia.lizhifm.lzlogan.Logz
import org.greenrobot.eventbus.EventBus

/**
 * 直播 道具
 */
class LivePropFragment : BaseFragment() {
    /**
     * Assigned in initView; touching these lateinit views before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var livePropPopView: LivePropPopView
    private lateinit var rootFrameLayout: FrameLayout
    private lateinit var root: View
    /**
     * Scoped to this fragment through ViewModelProvider(this) and built on first use; initView
     * also hands this same instance to the pop view through setViewModel.
     */
    private val giftPanelViewModelLazy by lazy {
        ViewModelProvider(this).get(GiftPanelViewModel::class.java)
    }

    /**
     * The show animator set is reused across shows; initView attaches its one listener, so each
     * time the show animation ends the panel reloads through resetPropPopView.
     */
    private val popUpAnimatorLazy by lazy {
        AnimatorSet()
    }
    /**
     * The hide animator set is also reused, but hideView replaces its listeners on every call.
     */
    private val popDownAnimatorLazy by lazy {
        AnimatorSet()
    }

    /**
     * Created in initView from the host activity; the null-safe calls below skip hit-layout work
     * if they are null.
     */
    private var sendHitGiftDelegate: LiveSendHitGiftDelegate? = null
    private var sendHitParcelDelegate: LiveSendHitParcelDelegate? = null
    /**
     * Distance of both slide animations in pixels: hidden at translationY = panelHeight, shown at
     * 0.
     */
    private val panelHeight = DensityUtils.dpToPx(362f).toFloat()

    /**
     * Filled in onCreateView; getLong/getInt return 0 when neither saved state nor arguments
     * contain the key.
     */
    private var liveId = 0L
    private var receiverId = 0L
    private var channelId = 0L
    private var channelType  = 0
    /**
     * Tab to preselect; resetPropPopView passes it to preLoadWork and then sets it back to NO_TAB,
     * so later reloads don't force it again.
     */
    private var selectedTab = NO_TAB
    /**
     * Flips as soon as a show or hide starts, not when its animation ends.
     */
    var isShow: Boolean = false

    /**
     * The coin count is only requested while micState.isOpen(); otherwise the coin display keeps
     * its last value.
     */
    private fun loadCoins() {
        if (ServiceLocator.micState.isOpen()) {
            giftPanelViewModelLazy.requestCoinCount()
        }
    }

    /**
     * The fragment is the lifecycle owner of each observer. Only SUCCESS with the expected result
     * type reaches the view, FAILED is only logged, and null or other statuses are ignored.
     */
    private fun observeViewModel() {
        giftPanelViewModelLazy.liveGiftGroupLiveData.observe(this, object : Observer<Repository<*>> {
            override fun onChanged(t: Repository<*>?) {
                when (t?.resultStatus) {
                    RepStatus.SUCCESS -> {
                        val groupList = t.resultData
                        if (groupList is GiftGroupList) {
                            livePropPopView.combineGiftData(groupList.groups)
                        }
                    }
                    RepStatus.FAILED -> Logz.tag("giftPanel-")
                            .info("liveGiftGroupLiveData RepStatus.FAILED : ${t.resultMessage}")
                    else -> {
                    }
                }
            }
        })
        giftPanelViewModelLazy.liveGiftParcelProductLiveData.observe(this, object : Observer<Repository<*>> {
            override fun onChanged(t: Repository<*>?) {
                when (t?.resultStatus) {
                    RepStatus.SUCCESS -> {
                        val data = t.resultData
                        if (data is GiftParcelList) {
                            // A parcel list whose rcode is not 0 is dropped without logging.
                            if (data.rcode==0)
                                livePropPopView.combineParcelData(data.parcels)
                        }
                    }
                    RepStatus.FAILED -> Logz.tag("giftPanel-")
                            .info("liveGiftParcelProductLiveData RepStatus.FAILED : ${t.resultMessage}")
                    else -> {
                    }
                }
            }
        })
        giftPanelViewModelLazy.liveCoinCountLiveData.observe(this, object : Observer<Repository<*>> {
            override fun onChanged(t: Repository<*>?) {
                when (t?.resultStatus) {
                    RepStatus.SUCCESS -> {
                        val data = t.resultData
                        if (data is CoinCountResult) {
                            if (data.rcode==0) {
                                // The session count is updated before updateCoin is called on the
                                // pop view.
                                SessionManager.getSession().updateCoinCount(data.coinCount)
                                livePropPopView.updateCoin()
                            }
                        }
                    }
                    RepStatus.FAILED -> Logz.tag("giftPanel-")
                            .info("liveGiftParcelProductLiveData RepStatus.FAILED : ${t.resultMessage}")
                    else -> {
                    }
                }
            }
        })
        livePropPopView.setListener(object : LivePropPopView.OnClickListener {
            // Sending hides the panel, builds a hit layout through the gift delegate, swaps it
            // into the root frame, then notifies the delegate.
            override fun onGiftSend(
                giftCount: GiftCount?,
                product: LiveGiftProduct,
                users: java.util.ArrayList<Long>,
                isPackageUsedForAnchorOrYourself: Boolean
            ) {
                // false keeps LiveGiftEventBase from being posted on this hide; LiveRoomEvent with
                // 0 is still posted.
                hideView(false)
                // The flag chooses the send type passed to the delegate: true gives 8, false gives
                // 7.
                val sendType = if (isPackageUsedForAnchorOrYourself) 8 else 7
                val group = sendHitGiftDelegate?.createHitLayout(
                        liveId,
                        giftCount,
                        product,
                        receiverId,
                        users,
                        channelId,
                        channelType,
                        sendType
                )
                // LiveHitLayout children already in the frame are removed before the new one is
                // added.
                removeChildView(rootFrameLayout.childCount)
                rootFrameLayout.addView(group)
                sendHitGiftDelegate?.onHitLayoutAdded()
            }

            // Same flow as onGiftSend but through the parcel delegate, which takes no send type.
            override fun onParcelSend(
                giftCount: GiftCount?,
                product: LiveParcelProduct,
                users: java.util.ArrayList<Long>,
                isPackageUsedForAnchorOrYourself: Boolean
            ) {
                hideView(false)
                val layout = sendHitParcelDelegate?.createHitLayout(
                        product,
                        liveId,
                        giftCount,
                        receiverId,
                        channelId,
                        channelType,
                        users
                )

                removeChildView(rootFrameLayout.childCount)

                rootFrameLayout.addView(layout)
                sendHitParcelDelegate?.onHitLayoutAdded()

            }

            override fun onLoginRequired() {
                hideView()
            }

            // If micState.isEnabled(), the context initializer runs with the current context,
            // which is skipped when detached; otherwise the panel hides and posts its event.
            override fun onRechargeClick() {
                if (ServiceLocator.micState.isEnabled()) {
                    context?.let { ServiceLocator.contextInitializer.initialize(it) }
                } else {
                    hideView()
                }
            }
        })
    }

    /**
     * 初始化控件
     */
    private fun initView(view: View) {
        // The casts throw if the layout ids resolve to other view types.
        livePropPopView = view.findViewById(R.id.live_prop_container) as LivePropPopView
        rootFrameLayout = view.findViewById(R.id.gift_fragment_content) as FrameLayout
        livePropPopView.setViewModel(this, giftPanelViewModelLazy)

        // Clicks reaching the content frame hide the panel with the event posted.
        root.findViewById<FrameLayout>(R.id.gift_fragment_content).setOnClickListener {
            hideView()
        }
        // The host activity must be a BaseActivity, or these casts throw.
        sendHitGiftDelegate = LiveSendHitGiftDelegate(activity as BaseActivity)
        sendHitParcelDelegate = LiveSendHitParcelDelegate(activity as BaseActivity)
        // onAnimationStart makes the panel visible before it slides in; onAnimationEnd reloads its
        // data.
        popUpAnimatorLazy.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                resetPropPopView()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                livePropPopView.visibility = View.VISIBLE
            }
        })
        // Matches the state showPropPopView sets: marked shown and LiveRoomEvent posted with 1.
        isShow = true
        EventBus.getDefault().post(LiveRoomEvent(liveId, 1))
    }

    /**
     * 完成view初始化,preLoad
     */
    fun resetPropPopView() {
        // preLoadWork reads selectedTab before the last line clears it; each reload also stamps a
        // fresh process id from the current time.
        livePropPopView.preLoadWork(selectedTab)
        livePropPopView.loadUserList(receiverId)
        livePropPopView.setProcessId(System.currentTimeMillis())
        giftPanelViewModelLazy.requestLiveGiftGroup()
        giftPanelViewModelLazy.requestLiveParcelProduct()
        loadCoins()
        selectedTab = NO_TAB
    }

    /**
     * Scans children by index and removes those that are LiveHitLayout; callers pass the current
     * childCount.
     */
    private fun removeChildView(maxSize: Int) {
        for (i in 0..maxSize) {
            val childAt = rootFrameLayout.getChildAt(i)
            if (childAt is LiveHitLayout) {
                rootFrameLayout.removeViewAt(i)
            }
        }
    }

    /**
     * The keys are shared by the creation arguments and the saved instance state, so onCreateView
     * reads both the same way.
     */
    companion object Factory {

        const val LIVE_ID_KEY = "LIVE_ID"
        const val CHANNEL_ID_KEY = "CHANNEL_ID"
        const val CHANNEL_TYPE_KEY = "CHANNEL_TYPE"
        const val RECEIVER_ID_KEY = "RECEIVER_ID"
        const val IS_JOCKEY_KEY = "IS_JOCKEY"
        const val SELECT_TAB_KEY = "SELECT_TAB"
        const val NO_TAB = -1
        /**
         * 创建对象
         */
        @JvmStatic
        fun create(
            liveId: Long,
            receiverId: Long,
            channelId: Long,
            channelType: Int,
            selectedTab: Int = NO_TAB
        ): LivePropFragment {
            // Packs the identifiers into arguments that onCreateView reads back when there is no
            // saved state.
            val fragment = LivePropFragment()
            val args = Bundle()
            args.putLong(LIVE_ID_KEY, liveId)
            args.putLong(RECEIVER_ID_KEY, receiverId)
            args.putLong(CHANNEL_ID_KEY, channelId)
            args.putInt(CHANNEL_TYPE_KEY, channelType)
            //默认不选中
            args.putInt(SELECT_TAB_KEY, selectedTab)
            fragment.arguments = args
            return fragment
        }

    }

    @SuppressLint("ObjectAnimatorBinding")
    fun hideView(postEvent: Boolean = true) {
        val animator = ObjectAnimator.ofFloat(
                livePropPopView,
                "translationY",
                0f,
                panelHeight
        )
        popDownAnimatorLazy.removeAllListeners()
        popDownAnimatorLazy.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                livePropPopView.visibility = View.GONE
                if (postEvent) {
                    EventBus.getDefault().post(LiveGiftEventBase())
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        popDownAnimatorLazy.play(animator)
        popDownAnimatorLazy.duration = 300
        popDownAnimatorLazy.start()
        isShow = false
        EventBus.getDefault().post(LiveRoomEvent(liveId, 0))
    }

    fun setReceiverIdValue(userId: Long) {
        this.receiverId = userId
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun showPropPopView(defaultTab: Int = NO_TAB) {
        // The tab is stored now and used by resetPropPopView when the show animation ends.
        selectedTab = defaultTab
        val animator = ObjectAnimator.ofFloat(
                livePropPopView,
                "translationY",
                panelHeight,
                0f
        )
        popUpAnimatorLazy.play(animator)
        popUpAnimatorLazy.duration = 300
        popUpAnimatorLazy.start()
        isShow = true
        EventBus.getDefault().post(LiveRoomEvent(liveId, 1))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with attachToRoot set to true, so it is attached to the container
        // right away.
        root = inflater.inflate(
                layoutId,
                container,
                true
        )
        // Saved state takes precedence over arguments; a missing tab falls back to NO_TAB.
        if (null != savedInstanceState) {
            receiverId = savedInstanceState.getLong(RECEIVER_ID_KEY)
            liveId = savedInstanceState.getLong(LIVE_ID_KEY)
            channelId = savedInstanceState.getLong(CHANNEL_ID_KEY)
            channelType = savedInstanceState.getInt(CHANNEL_TYPE_KEY)
            selectedTab = savedInstanceState.getInt(SELECT_TAB_KEY, NO_TAB)
        } else {
            arguments?.let {
                receiverId = it.getLong(RECEIVER_ID_KEY)
                liveId = it.getLong(LIVE_ID_KEY)
                channelId = it.getLong(CHANNEL_ID_KEY)
                channelType = it.getInt(CHANNEL_TYPE_KEY)
                selectedTab = it.getInt(SELECT_TAB_KEY, NO_TAB)
            }
        }
        // initView must run first: observeViewModel uses livePropPopView and sets its listener.
        initView(root)
        observeViewModel()
        val view = view
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before cancel, because cancel would otherwise call onAnimationEnd,
        // setting visibility and possibly posting an event after destruction.
        popDownAnimatorLazy.removeAllListeners()
        popDownAnimatorLazy.cancel()

        livePropPopView.clearAnimation()
    }

    override fun getLayoutId(): Int {
        return R.layout.gift_fragment_live_prop
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current values are saved, including a tab not yet used by a reload, so they survive
        // recreation.
        outState.putLong(LIVE_ID_KEY, liveId)
        outState.putLong(RECEIVER_ID_KEY, receiverId)
        outState.putLong(CHANNEL_ID_KEY, channelId)
        outState.putInt(CHANNEL_TYPE_KEY, channelType)
        outState.putInt(SELECT_TAB_KEY, selectedTab)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        // Every start reloads the panel data and applies any pending selected tab.
        resetPropPopView()
    }
}
