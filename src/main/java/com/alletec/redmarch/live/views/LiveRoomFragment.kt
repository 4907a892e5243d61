package com.alletec.redmarch.live.views

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.fchannel.presenter.FChannelFragmentPresenter
import app.fchannel.presenter.FChannelGiftPresenter
import app.live.comment.presenter.LiveMainCommentPresenter
import app.live.fchannel.mic.FChannelEnterPresenter
import app.navigation.api.NavigationHelper
import app.navigation.api.RouterPaths
import app.ui.fragment.BaseFragment
import com.alletec.redmarch.live.R
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor
import com.alletec.redmarch.live.comment.delegate.LiveCommentDelegate
import com.alletec.redmarch.live.comment.views.LiveChatContainerView
import com.alletec.redmarch.live.danmu.LiveDanmuContainer
import com.alletec.redmarch.gift.view.LivePropFragment
import gift.effect.LiveAnimEffectPresenter
import live.gift.panel.GiftPanelController
import com.alletec.redmarch.live.common.viewmodels.LiveChannelViewModel
import com.alletec.redmarch.live.common.viewmodels.LiveFollowViewModel
import com.alletec.redmarch.live.views.header.FChannelLiveHeaderView
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf
import live.channel.model.ChannelInfo
import live.channel.model.LiveTimeWindow
import live.danmu.hit.LiveHitController
import live.notice.EnterNoticePresenter
import live.broadcast.fragment.LuckBagNoticePresenter
import com.alletec.redmarch.live.livewidget.LiveWidgetWebDelegate
import live.fchannel.contract.PropRankContract
import live.fchannel.FChannelAdminSession
import h.d0.a.model.PlayerStateHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One live room of the room pager: enters the channel and keeps it alive (FChannelEnterPresenter),
 * shows the channel in its header (FChannelLiveHeaderView, following by LiveFollowViewModel),
 * with the channel's role cache (FChannelAdminSession) listening, then shows the seat panel (FChannelFragmentPresenter),
 * who entered (EnterNoticePresenter), the broadcast and luck-bag notices (LuckBagNoticePresenter) and its activity
 * widget (LiveWidgetWebDelegate), polls the room's gift effects
 * (FChannelGiftPresenter) and its comments into the chat list (LiveMainCommentPresenter); gift
 * effects run as danmu (LiveHitController) and as H5 or SVGA animations (LiveAnimEffectPresenter). Its
 * input bar (LiveEmojiMsgEditor) holds the room's emotions and the "more" panel, sends comments
 * (LiveCommentDelegate), has the gift button, which opens the gift panel (GiftPanelController), and
 * the mic button, which opens the mic settings ("/live/micSetting"). The RTC engine's play state
 * (PlayerStateHolder) goes to the header's status.
 */
class LiveRoomFragment : BaseFragment(), PropRankContract.PropRankView {
    var liveId = 0L
    var channelId = 0L
    var enterPresenter: FChannelEnterPresenter? = null
    var panelPresenter: FChannelFragmentPresenter? = null
    var commentPresenter: LiveMainCommentPresenter? = null
    var hitController: LiveHitController? = null
    var commentDelegate: LiveCommentDelegate? = null
    var giftPanelController: GiftPanelController? = null
    var effectPresenter: LiveAnimEffectPresenter? = null
    var header: FChannelLiveHeaderView? = null

    override fun getLayoutId(): Int = R.layout.live_fragment_room

    override fun onCreate(savedInstanceState: Bundle?) {
        liveId = arguments?.getLong(KEY_LIVE_ID) ?: 0L
        channelId = arguments?.getLong(KEY_CHANNEL_ID) ?: 0L
        panelPresenter = FChannelFragmentPresenter(this).also { addCallback(it) }
        // the channel's role cache loads the managers when the room enters (UserIdEvent)
        FChannelAdminSession.getInstance()
        addCallback(FChannelGiftPresenter(this))
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        addCallback(EnterNoticePresenter(view.findViewById(R.id.live_enter_notice)!!, this))
        addCallback(LuckBagNoticePresenter(this, view.findViewById(R.id.live_luck_bag_notice)!!))
        addCallback(LiveWidgetWebDelegate(this, view.findViewById(R.id.live_widget_container)!!))
        super.onViewCreated(view, savedInstanceState)
        val panelContainer = view.findViewById<FrameLayout>(R.id.live_seat_panel)!!
        // the channel header: name, listeners, and the follow button (4909), shown while not followed (4918)
        val followViewModel = ViewModelProvider(this).get(LiveFollowViewModel::class.java)
        header = view.findViewById<FChannelLiveHeaderView>(R.id.live_fchannel_header)!!.also {
            it.onFollowFun = { followViewModel.requestFollowFChannel(channelId, LiveFollowViewModel.FOLLOW) }
        }
        followViewModel.followLiveData.observe(viewLifecycleOwner) {
            if (it.data == LiveFollowViewModel.FOLLOWED) header?.hideToFollow() else header?.showToFollow()
        }
        commentPresenter = LiveMainCommentPresenter(view.findViewById<LiveChatContainerView>(R.id.live_chat_list))
        val editor = view.findViewById<LiveEmojiMsgEditor>(R.id.live_emoji_editor)!!
        editor.setFChannelId(channelId)
        commentDelegate = LiveCommentDelegate(view.findViewById(R.id.live_chat_list), editor)
        // the input bar's mic button opens the mic settings: own seat mic, waiting list, console
        editor.lineIcon.setOnClickListener { NavigationHelper.navigate(RouterPaths.micSettingPage) }
        giftPanelController = GiftPanelController(this, view.findViewById(R.id.gift_layout_container)!!).also { addCallback(it) }
        editor.giftIcon.setOnClickListener {
            giftPanelController?.showGiftPanel(0L, LivePropFragment.NO_TAB)
        }
        effectPresenter = LiveAnimEffectPresenter(view.findViewById(R.id.live_anim_web_view), view.findViewById(R.id.live_svga_layout))
        val danmuContainer = view.findViewById<LiveDanmuContainer>(R.id.live_danmu_container)!!
        hitController = LiveHitController(danmuContainer, null).also { it.attach() }
        // a lane that comes free shows the next gift waiting in the queue
        danmuContainer.setListener(object : LiveDanmuContainer.EmptyListener() {
            override fun onChannelResult(index: Int, slide: Boolean) {
                hitController?.refreshDanmu()
            }
        })
        ViewModelProvider(this).get(LiveChannelViewModel::class.java).panelLiveData.observe(viewLifecycleOwner) {
            val panel = it.data ?: return@observe
            (panel.parent as? ViewGroup)?.removeView(panel)
            panelContainer.removeAllViews()
            panelContainer.addView(panel)
        }
        enterPresenter = FChannelEnterPresenter(channelId, this).also { presenter ->
            presenter.requestEnter { enteredLiveId ->
                liveId = enteredLiveId
                editor.setFChannelInfo(presenter.channelInfo)
                followViewModel.requestIsFollowFChannel(channelId)
                panelPresenter?.setLiveId(enteredLiveId)
                panelPresenter?.createPanel()
                commentPresenter?.init(context)
                commentPresenter?.showLoading()
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        enterPresenter?.onDestroy()
        commentPresenter?.onDestroy()
        commentDelegate?.onDestroy()
        hitController?.detach()
        effectPresenter?.release()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRtcPlayStateChange(event: PlayerStateHolder) {
        header?.updateRtcPlayerState(event.state == PlayerStateHolder.STATE_NORMAL_VALUE)
    }

    override fun clearData() {
        activity?.title = ""
    }

    override fun showChannelInfo(channelInfo: ChannelInfo?, isOwner: Boolean) {
        activity?.title = channelInfo?.name
        header?.setUserInfo(channelInfo)
    }

    override fun showRankIntro(propRankIntro: LZModelsPtlbuf.propRankIntro?) {
    }

    override fun showLoading(loading: Boolean) {
    }

    override fun showListenerCount(timeWindow: LiveTimeWindow?) {
        timeWindow?.let { header?.renderLiveStatusText(it) }
    }

    companion object {
        const val KEY_LIVE_ID = "liveId"
        const val KEY_CHANNEL_ID = "channelId"

        fun newInstance(liveId: Long, channelId: Long): LiveRoomFragment = LiveRoomFragment().apply {
            arguments = Bundle().apply {
                putLong(KEY_LIVE_ID, liveId)
                putLong(KEY_CHANNEL_ID, channelId)
            }
        }
    }
}
