/*
 * Shows a profile card for one live-room user, chosen by the routed userId, with actions to
 * mention, message, follow, open the profile or send a gift. initData creates the view model,
 * attaches observers for the user-info and follow results, and requests the user info. A
 * successful load goes to updateView, which fills the views and binds the handlers that need the
 * loaded user. Any other status closes the card. Follow results and LiveCommentSelection events
 * both redraw the follow button through renderFollowBtn. EventBus registration is made in initData
 * and released in onDestroy.
 */
package com.alletec.redmarch.live.views

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl
import com.alletec.redmarch.base.models.bean.action.Action
import app.live.user.UserInfo2 as User
import app.event.EventBusHelper
import app.runtime.core.SessionManager
import app.action.ActionEngine
import app.model.LiveUser
import app.ui.image.DefaultImageOptions
import com.alletec.redmarch.common.mvvm.viewmodel.RepStatus
import com.alletec.redmarch.common.ui.activity.BaseWrapperActivity
import app.util.StatusBarUtils
import com.alletec.redmarch.live.R
import live.comment.event.LiveCommentAtUserEvent
import live.comment.event.LiveCommentSelection
import app.live.comment.cache.RelatedUserCache
import com.alletec.redmarch.live.common.viewmodels.LiveUserInfoViewModel
import live.fchannel.FChannelSession
import live.data.LiveRoomId
import app.live.room.model.LiveSessionState
import app.live.room.model.FollowStateHolder
import app.live.room.model.UserTargetInfoHolder
import app.live.room.model.UserRelation
import app.live.util.LivePermissionChecker
import app.navigation.api.NavigationHelper
import app.navigation.api.ServiceLocator
import com.dorvinia.lizhifm.lzlogan.Logz

import app.image.loader.ImageLoaderDelegate
import app.apm.engine.TraceManager
import app.sdk.ClickTracker
import app.apm.trace.ActivityTraceHelper
import app.sdk.util.Keep2
import app.sdk.ActivityTrace
import android.widget.ImageView
import android.widget.TextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 用户信息卡片
 */
@Keep2
@Route(path = "/live/userInfoCard")
@SensorsDataAutoTrackAppViewScreenUrl(url = "/live/userInfoCard")
class LiveUserInfoCardActivity : BaseWrapperActivity() {
    /**
     * Injected by ARouter from the "userId" extra and stays 0 when none is passed. It is the
     * target id for the info, follow and relation requests, the private chat, the gift event and
     * the profile link.
     */
    @JvmField
    @Autowired(name = "userId")
    var queryObjUserId = 0L
    /**
     * Assigned by updateView. renderFollowBtn reads it to grey out the button for the signed-in
     * user, so it uses the non-self colours while this is still null.
     */
    private var mUser: User? = null
    /**
     * Assigned in initObserve. Every use goes through ?., so a call made while it is null does
     * nothing.
     */
    private var mInfoViewModel: LiveUserInfoViewModel? = null

    // the views of live_view_user_info_card (kotlinx.android.synthetic is not available)
    private val icon_follow by lazy { findViewById<TextView>(R.id.icon_follow)!! }
    private val live_user_info_band by lazy { findViewById<TextView>(R.id.live_user_info_band)!! }
    private val live_user_info_card_at_tv by lazy { findViewById<TextView>(R.id.live_user_info_card_at_tv)!! }
    private val live_user_info_card_container by lazy { findViewById<View>(R.id.live_user_info_card_container)!! }
    private val live_user_info_card_follow_tv by lazy { findViewById<TextView>(R.id.live_user_info_card_follow_tv)!! }
    private val live_user_info_head by lazy { findViewById<ImageView>(R.id.live_user_info_head)!! }
    private val live_user_info_nick_name by lazy { findViewById<TextView>(R.id.live_user_info_nick_name)!! }
    private val live_user_info_signature by lazy { findViewById<TextView>(R.id.live_user_info_signature)!! }
    private val user_info_card_at_user by lazy { findViewById<View>(R.id.user_info_card_at_user)!! }
    private val user_info_card_follow by lazy { findViewById<View>(R.id.user_info_card_follow)!! }
    private val user_info_card_layout by lazy { findViewById<View>(R.id.user_info_card_layout)!! }
    private val user_info_card_send_gift by lazy { findViewById<View>(R.id.user_info_card_send_gift)!! }
    private val user_info_card_send_msg by lazy { findViewById<View>(R.id.user_info_card_send_msg)!! }
    private val user_info_card_send_msg_ic by lazy { findViewById<TextView>(R.id.user_info_card_send_msg_ic)!! }
    private val user_info_card_send_msg_tv by lazy { findViewById<TextView>(R.id.user_info_card_send_msg_tv)!! }
    private val user_info_card_to_home by lazy { findViewById<View>(R.id.user_info_card_to_home)!! }

    /**
     * 初始化数据
     */
    private fun initObserve() {
        // Scoped to this activity, so the same view model and its LiveData survive a configuration
        // change.
        mInfoViewModel = ViewModelProvider(this).get(LiveUserInfoViewModel::class.java)
        // Only SUCCESS keeps the card open. FAILED and every other status call finish(). A SUCCESS
        // payload that is not a UserTargetInfoHolder is ignored and leaves the card unchanged.
        mInfoViewModel?.getUserTargetInfo?.observe(this, Observer { data ->
            val userData = data.resultData
            Logz.tag("liveUserInfo").info("observe! $userData")
            when (data.resultStatus) {
                RepStatus.FAILED -> {
                    finish()
                }
                RepStatus.SUCCESS -> {
                    if (userData is UserTargetInfoHolder) {
                        updateView(userData!!)
                    }
                }
                else -> {
                    finish()
                }
            }
        })

        // Non-success results are dropped. The cast throws if the payload is not a
        // FollowStateHolder. When no user is signed in (uid <= 0), neither the cache nor the
        // button is updated.
        mInfoViewModel?.followUserOperation?.observe(this, Observer { data ->
            if (data.resultStatus != RepStatus.SUCCESS) return@Observer
            val followHolder = data.resultData as FollowStateHolder
            val selfId = SessionManager.getSession().getSessionUid()
            if(selfId <= 0) return@Observer
            val relation = followHolder.followStatus
            // followStatus 1 is cached as relation 1, and any other value is cached as 0. The
            // button then shows followed only for 1.
            if(relation==1){
                RelatedUserCache.getInstance().upsertRelation(UserRelation.getOrCreate(selfId, queryObjUserId, 1, 1))
            }else{
                RelatedUserCache.getInstance().upsertRelation(UserRelation.getOrCreate(selfId, queryObjUserId, 0, 1))
            }
            Logz.tag("liveUserInfo")
                .info("follow user operation ${followHolder.followStatus} success")
            renderFollowBtn(followHolder.followStatus == 1)
        })
        // Sent after both observers are attached; the outcome is delivered through
        // getUserTargetInfo.
        mInfoViewModel?.requestUserTargetInfo(createRequest())
    }

    /**
     * Only userId varies between calls. status 1, liveId 0 and retryCount 3 are fixed for every
     * request.
     */
    private fun createRequest(): LiveSessionState {
        val request = LiveSessionState()
        request.status = 1
        request.userId = queryObjUserId
        request.liveId = 0
        request.retryCount = 3

        return request
    }

    /**
     * JSONObject throws JSONException if actionStr is not valid JSON. The action is parsed with
     * the title "个人主页".
     */
    private fun jumpToUserHome(actionStr: String) {
        val userInfoAction = Action.parseJson(JSONObject(actionStr), "个人主页")
        // 查看他人主页时附带目标用户 id
        if (SessionManager.getSession().getSessionUid() != queryObjUserId) {
            // Example: url "x" with target 42 and signed-in uid 7 becomes "x?userId=42". When the
            // target is the viewer, the url is left as is.
            userInfoAction.url = "${userInfoAction.url}?userId=$queryObjUserId"
        }
        ActionEngine.getInstance().openWithTitle(userInfoAction, this, "")
    }

    /**
     * A followed state makes the icon and label white_50. Otherwise the signed-in user's own card
     * uses white_50, and anyone else gets a white icon with a white_70 label.
     */
    private fun renderFollowBtn(isFollowed: Boolean) {
        // 关注 or 取消关注
        if (isFollowed) {
            icon_follow.setText(R.string.ic_followed)
            icon_follow.setTextColor(ContextCompat.getColor(this, R.color.white_50))
            live_user_info_card_follow_tv.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white_50
                )
            )
            live_user_info_card_follow_tv.setText(R.string.live_text_followed)
        } else {
            icon_follow.setText(R.string.ic_follow)
            live_user_info_card_follow_tv.setText(R.string.live_text_follow)
            if (mUser?.isCurrentUser == true) {
                icon_follow.setTextColor(ContextCompat.getColor(this, R.color.white_50))
                live_user_info_card_follow_tv.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white_50
                    )
                )
            } else {
                icon_follow.setTextColor(ContextCompat.getColor(this, R.color.white))
                live_user_info_card_follow_tv.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white_70
                    )
                )

            }
        }
    }

    /**
     * 更新逻辑
     */
    private fun updateView(data: UserTargetInfoHolder) {
        // mUser is stored before the null check, so a missing userInfo also clears it before the
        // card closes.
        mUser = data.userInfo
        val user = data.userInfo ?: run {
            Logz.tag("liveUserInfo").info("user == null finish")
            finish()
            return
        }

        val portrait = user.portrait
        // The avatar loads only when the whole portrait.thumb.file chain is non-null; otherwise
        // the head view keeps whatever it showed before.
        if (portrait != null && portrait.thumb != null && portrait.thumb.file != null) {
            ImageLoaderDelegate.getInstance()
                .loadWithOptions(
                    portrait.thumb.file,
                    live_user_info_head,
                    DefaultImageOptions.avatarOptions
                )
        }
        live_user_info_signature.text = user.signature
        live_user_info_nick_name.text = user.name // 用户名
        // gender 1 gets the pink name, "at her" text and female background. Every other value,
        // including unknown ones, gets the male styling.
        if (user.gender == 1) {
            live_user_info_nick_name.setTextColor(ContextCompat.getColor(this, R.color.color_ff5b9f))
            live_user_info_card_at_tv.text = resources.getString(R.string.live_text_at_she)
            user_info_card_layout.setBackgroundResource(R.drawable.live_user_info_card_bg_female)
        } else {
            live_user_info_nick_name.setTextColor(ContextCompat.getColor(this, R.color.color_3d84ff))
            live_user_info_card_at_tv.text = resources.getString(R.string.live_text_at_he)
            user_info_card_layout.setBackgroundResource(R.drawable.live_user_info_card_bg_male)
        }
        // A null band shows as an empty string rather than "null".
        live_user_info_band.text = if (user.band ==null) "" else user.band
        // These handlers are bound here, not in initListener, because they capture the loaded
        // user. Each successful load replaces them. Mentioning posts the converted user on
        // EventBus and then closes the card.
        user_info_card_at_user.setOnClickListener {
            EventBus.getDefault().post(LiveCommentAtUserEvent(userToLiveUser(user)))
            finish()
        }

        // A signed-out viewer just closes the card, and tapping one's own card does nothing.
        // Otherwise it opens the private chat with the id passed as a string and then closes.
        user_info_card_send_msg.setOnClickListener {
            if (!SessionManager.getSession().isLogin()) {
                finish()
                return@setOnClickListener
            }
            if (user.isCurrentUser) return@setOnClickListener
            NavigationHelper.navigateWithValue(
                "/im/privateChat",
                "user_id",
                queryObjUserId.toString()
            )
            finish()

        }
        user_info_card_follow.setOnClickListener {
            if (!SessionManager.getSession().isLogin()) {
                finish()
                return@setOnClickListener
            }
            if (user.isCurrentUser) return@setOnClickListener
            // A true canJoin result ignores the tap. That same result is what initView and the
            // selection event pass as isFollowed, so a user drawn as followed cannot be followed
            // again from here.
            if (LivePermissionChecker.INSTANCE.canJoin(queryObjUserId)) return@setOnClickListener
            mInfoViewModel?.requestFollowUserOperation(
                1,
                queryObjUserId,
                FChannelSession.getInstance().sequence
            )
        }

        // Greys the message and follow controls on one's own card. For others only the message
        // colours are set here, and the follow colours are left to renderFollowBtn.
        if (user.isCurrentUser) {
            user_info_card_send_msg_ic.setTextColor(ContextCompat.getColor(this, R.color.white_50))
            user_info_card_send_msg_tv.setTextColor(ContextCompat.getColor(this, R.color.white_50))
            icon_follow.setTextColor(ContextCompat.getColor(this, R.color.white_50))
            live_user_info_card_follow_tv.setTextColor(ContextCompat.getColor(this, R.color.white_50))
        } else {
            user_info_card_send_msg_ic.setTextColor(ContextCompat.getColor(this, R.color.white_70))
            user_info_card_send_msg_tv.setTextColor(ContextCompat.getColor(this, R.color.white_70))
        }
    }

    /**
     * Copies only id, name and gender; no other field of LiveUser is filled.
     */
    private fun userToLiveUser(user: User): LiveUser {
        val liveUser = LiveUser()
        liveUser.userId = user.userId
        liveUser.name = user.name
        liveUser.gender = user.gender
        return liveUser
    }

    /**
     * The status bar is made transparent as a side effect of supplying the layout, before the
     * content is inflated.
     */
    override fun getLayoutId(): Int {
        StatusBarUtils.setTransparentStatusBar(this)
        StatusBarUtils.setStatusBarTextMode(this)
        return R.layout.live_view_user_info_card
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initObserve()
        EventBusHelper.register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityTrace.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        // Placed after super.onCreate so the card slides in from the bottom.
        overridePendingTransition(R.anim.enter_bottomtotop, R.anim.exit_toptobottom)
        ActivityTraceHelper.onCreateEnd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData so the bus holds no reference after
        // destruction.
        EventBusHelper.unregister(this)
    }

    /**
     * Redraws only when the selection includes this card's user, using canJoin as the followed
     * state. The return stops at the first match, so duplicate ids trigger one redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQueryRelationShipSuccessEvent(event: LiveCommentSelection) {
        if (event.selectedIds.isNullOrEmpty()) return
        event.selectedIds.forEach {
            if (it == queryObjUserId) {
                renderFollowBtn(LivePermissionChecker.INSTANCE.canJoin(queryObjUserId))
                return
            }
        }
    }

    override fun onStart() {
        TraceManager.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        // Runs each time the card becomes visible. A signed-in viewer asks for the relation with
        // the target, and a signed-out one sees the unfollowed button.
        if (SessionManager.getSession().isLogin()) {
            mInfoViewModel?.requestUserRelation(
                SessionManager.getSession().getSessionUid(),
                listOf(queryObjUserId)
            )
        } else {
            renderFollowBtn(false)
        }
        ActivityTraceHelper.onStartEnd()
    }

    override fun initListener(savedInstanceState: Bundle?) {
        super.initListener(savedInstanceState)
        user_info_card_to_home.setOnClickListener {
            // A null or empty action string ignores the tap and leaves the card open.
            val userInfoAction = ServiceLocator.userInfoProvider.getUserInfoAction()
            if (userInfoAction.isNullOrEmpty()) {
                return@setOnClickListener
            }
            jumpToUserHome(userInfoAction)
            finish()
        }

        user_info_card_send_gift.setOnClickListener {
            // Posts a LiveRoomId carrying the target id for whoever handles gifting, then closes.
            EventBus.getDefault().post(LiveRoomId(queryObjUserId))
            finish()
        }

        // Clicking the surrounding container closes the card, but only for touches the listener
        // below lets through.
        live_user_info_card_container.setOnClickListener {
            finish()
        }

        // Returning true consumes the touch so no click fires. Example: card top at screen y 800,
        // a tap at rawY 500 returns false and the click closes the card, while rawY 900 is
        // consumed.
        live_user_info_card_container.setOnTouchListener { v, event ->
            val location = IntArray(2)
            user_info_card_layout.getLocationOnScreen(location)
            Logz.tag("liveUserInfo").debug("Y:${event.rawY}")
            Logz.tag("liveUserInfo").debug("location:${location[1]}")
            Logz.tag("liveUserInfo").debug("--------")
            event.rawY > location[1]
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // A user on a seat shows the gift action and hides mention; anyone else shows mention and
        // hides gift.
        if (FChannelSession.getInstance().isUserOnSeat(queryObjUserId)) {
            user_info_card_send_gift.visibility = View.VISIBLE
            user_info_card_at_user.visibility = View.GONE
        } else {
            user_info_card_send_gift.visibility = View.GONE
            user_info_card_at_user.visibility = View.VISIBLE
        }
        // Draws a provisional follow state from canJoin before the user info or relation arrives.
        renderFollowBtn(LivePermissionChecker.INSTANCE.canJoin(queryObjUserId))

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key in ClickTracker, then hands it to the default handling unchanged.
        ClickTracker.onKeyDown(keyCode, this::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // The trace helper calls bracket super so the measured span covers only the framework's
        // restart work.
        ActivityTraceHelper.onRestartBegin(this::class.java.name)
        super.onRestart()
        ActivityTraceHelper.onRestartEnd()
    }

    override fun onResume() {
        // Same bracketing as onRestart, around the resume step.
        ActivityTraceHelper.onResumeBegin(this::class.java.name)
        super.onResume()
        ActivityTraceHelper.onResumeEnd()
    }

    override fun onStop() {
        TraceManager.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }

}
