/*
 * Hosts a web view for live-room operational activities inside a fragment and wires it to
 * event-bus events. The delegate registers on the event bus after the fragment view is created and
 * unregisters on destroy. An enter event carrying a live id attaches the web view to the parent
 * layout once, then asks the presenter to fetch activity data for that id. Gift dialog status
 * events are stored and forwarded to the page's JavaScript as JSON. Monitor flag events replay the
 * last stored status.
 */
package com.alletec.redmarch.live.livewidget

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.sdk.util.JsonUtils
import app.sdk.util.Keep2
import app.live.events.LiveRoomEvent
import app.live.events.FlagEvent
import app.client.common.base.ui.delegate.FragmentDelegate
import app.ui.fragment.BaseFragment
import app.event.EventBusHelper
import live.fchannel.event.UserIdEvent
import app.live.activity.LiveActivityPresenter
import com.alletec.redmarch.live.livewidget.view.LiveWidgetWebView
import com.dorvinia.lizhifm.lzlogan.Logz
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 运营活动代理类及代理类的WebView
 */
@Keep2
class LiveWidgetWebDelegate(
    mFragment: BaseFragment,
    private val mWidgetParentLayout: ViewGroup
) : FragmentDelegate(mFragment) {

    private var mLiveId: Long = 0
    private val mFragment: BaseFragment = mFragment
    /**
     * Built on first access, and only if the fragment has a context; otherwise it stays null, so
     * every use goes through safe calls.
     */
    private val mLiveWidgetWebView: LiveWidgetWebView? by lazy {
        mFragment.context?.let {
            LiveWidgetWebView(it)
        }
    }
    var mHasGiftDialogDisplayStatusMonitor: Boolean = false
    /**
     * Holds the last gift dialog status received, starting at 0, so a monitor event can resend it.
     */
    private var status: Int = 0

    /**
     * Wraps the same lazily created web view, so the first fetch also forces the view's creation.
     */
    private val mLiveWidgetWebPresenter: LiveActivityPresenter by lazy {
        LiveActivityPresenter(mLiveWidgetWebView)
    }

    fun addView(parent: ViewGroup) {
        parent.addView(mLiveWidgetWebView)
    }

    override fun onDestroy() {
        mLiveWidgetWebView?.release()
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    // 进入直播间收到的event
    @Subscribe
    fun onEventFChannelEnter(event: UserIdEvent) {
        Logz.tag("liveWidget")
            .debug("频道进房了 开始做运营活动相关逻辑 liveId = ${event.value}")
        requestOperationalActivityConfigeAndAddView(event.value)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftDialogDisplayStatusChanged(event: LiveRoomEvent) {
        // Stored before the JavaScript call, so a later replay still has it even if that call
        // throws.
        status = event.status
        val param: JSONObject = JSONObject()
        try {
            param.put("status", event.status)
            // For example, status 1 is sent as {"status":1}.
            mLiveWidgetWebView?.nativeCallJS("liveGiftDialogDisplayStatusChanged", JsonUtils.toJsonString(param))
            Logz.tag("WebView")
                .info("LiveActivitiesWebView nativeLiveGiftDialogDisplayStatusChange $param")
        } catch (e: Exception) {
            Logz.tag("WebView")
                .error("LiveActivitiesWebView nativeLiveGiftDialogDisplayStatusChange %s", e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftDialogDisplayStatusMonitorEvent(event: FlagEvent?) {
        event?.let {
            // Rebuilt from the stored id and status; mLiveId is still 0 if no fetch has happened
            // yet.
            val changedEvent = LiveRoomEvent(mLiveId, status)
            mHasGiftDialogDisplayStatusMonitor = event.enabled
            onGiftDialogDisplayStatusChanged(changedEvent)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregister in onDestroy; events are received only after this point.
        EventBusHelper.register(this)
    }

    /**
     * 拉取运营活动的数据
     */
    private fun requestLiveActivities(liveId: Long, clientType: Int = 0) {
        mLiveWidgetWebPresenter.onActivityAction(liveId, clientType)
        this.mLiveId = liveId
    }

    /**
     * 请求运营活动配置 & 直接加View
     */
    private fun requestOperationalActivityConfigeAndAddView(liveId: Long?) {
        // A null live id ends the request with no view added.
        val curLiveId = liveId ?: return
        mFragment.context?.let {
            // The parent check keeps repeated enter events from adding the same view twice.
            if (mLiveWidgetWebView?.parent == null) {
                addView(mWidgetParentLayout)
            }
            requestLiveActivities(curLiveId)
        }
    }
}
