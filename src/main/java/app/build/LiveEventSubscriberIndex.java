/*
 * Builds a fixed lookup table that tells EventBus which handler methods each live-room,
 * channel-seat, gift and comment class exposes, so EventBus need not scan those classes itself. A
 * static initializer runs once, when the class is first loaded, and fills SUBSCRIBER_INDEX through
 * putIndex with one SimpleSubscriberInfo per subscriber class. Each entry lists its handlers by
 * method name, event parameter type and delivery thread. EventBus later calls getSubscriberInfo
 * with a class being registered and gets that class's entry, or null when the class is not listed.
 * The table must be filled before any lookup, which the static block ensures.
 */
package app.build;

import com.alletec.redmarch.live.audioWidgets.views.SoundEffectView;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;
import com.alletec.redmarch.live.brocastcommon.views.LuckBagMsgNoticeView;
import com.alletec.redmarch.live.comment.delegate.LiveCommentDelegate;
import com.alletec.redmarch.live.fChannel.view.activity.FChannelAdminManagerActivity;
import com.alletec.redmarch.live.fChannel.view.activity.FChannelMicSettingActivity;
import com.alletec.redmarch.live.fChannel.view.seat.ChannelHostSeatItemView;
import com.alletec.redmarch.live.fChannel.view.seat.ChannelSeatGuestItemView;
import com.alletec.redmarch.live.fChannel.view.seat.FChannelEightSeatPanel;
import com.alletec.redmarch.live.fChannel.view.seat.FChannelReceiveGiftLayout;
import com.alletec.redmarch.live.livewidget.LiveWidgetWebDelegate;
import com.alletec.redmarch.live.minimize.MinimizePlayerViewManager;
import com.alletec.redmarch.live.views.LiveRoomFragment;
import com.alletec.redmarch.live.views.LiveUserInfoCardActivity;
import com.alletec.redmarch.live.views.header.FChannelLiveHeaderDelegate;
import com.alletec.redmarch.live.views.header.LiveLizhiTopTenRankLayout;
import com.alletec.redmarch.live.widget.EnterLiveRoomNoticeView;

import app.live.events.StatusEvent;
import app.live.events.LiveRoomEvent;
import app.live.events.FlagEvent;
import app.common.modules.rtc.SoundEffectPlayFinishEvent;
import h.d0.a.model.PlayerStateHolder;
import gift.effect.event.GiftEffectTypeEvent;
import gift.effect.event.GiftEffectEvent;
import live.fchannel.event.SeatMicEvent;
import live.fchannel.event.UserIdEvent;
import live.fchannel.event.SeatStateEvent;
import live.fchannel.event.SeatListEvent;
import live.fchannel.event.EnableEvent;
import live.fchannel.event.DismissEvent;
import live.fchannel.event.RefreshEvent;
import live.fchannel.event.UserIdListEvent;
import live.fchannel.event.ClosePanelEvent;
import live.fchannel.event.SeatRequestEvent;
import live.fchannel.event.GiftEffectListEvent;
import live.fchannel.event.PlaceholderStateEvent;
import live.fchannel.event.FChannelAdminEvent;
import live.fchannel.event.FChannelBanEvent;
import live.fchannel.event.FChannelMuteEvent;
import live.fchannel.event.SeatInfoEvent;
import live.fchannel.FChannelAdminSession;
import live.fchannel.edit.FChannelEditPresenter;
import app.live.fchannel.mic.FChannelEnterPresenter;
import app.live.fchannel.mic.FChannelSeatPresenter;
import app.live.channel.waiting.MicUserWaitingFragment;
import app.live.channel.waiting.AdminListFragment;
import app.fchannel.presenter.FChannelPanelPresenter;
import app.fchannel.presenter.FChannelGiftPresenter;
import live.notice2.EnterRoomNoticeEvent;
import live.notice2.NoticeHelper;
import live.data.LiveRoomId;
import live.gift.panel.GiftPanelController;
import live.comment.event.LiveCommentSelection;
import live.comment.event.LiveCommentUserIconClickEvent;
import live.comment.event.LiveCommentAtUserEvent;
import live.danmu.event.GiftEffectsEvent;
import live.danmu.event.LiveDanmuMiniEvent;
import live.danmu.hit.LiveHitController;
import live.emotion.cache.event.EmotionMsgEvent;
import live.emotion.cache.event.EmotionEvent;
import live.notice.EnterNoticePresenter;
import app.live.chat.item.SvgaEmotionViewHolder;
import app.effect.model.EffectIdModel;
import live.event.PushMessageEvent;
import app.common.modules.base.account.events.PhotoUploadHolder;
import live.event.LoginEvent;
import live.event.LogoutEvent;
import live.event.IntegerEvent;
import app.common.modules.base.account.upload.PhotoUploadFailHolder;
import gift.live.event.LiveGiftEventBase;
import gift.live.event.LiveGiftBooleanEvent;
import live.luckbag.event.LuckBagNoticeEvent;
import live.luckbag.event.LuckBagHandleEvent;
import live.luckbag.event.LuckBagHandleEventV2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** EventBus subscriber index mapping subscriber classes to their event handler methods. */
public class LiveEventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. The reference is final but the map stays mutable, so
     * putIndex can still add or replace entries after class loading.
     */
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap with no synchronization; every entry below is written during static
        // initialization, before any caller can read the map.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry names a handler and its single event parameter type. The method is looked up
        // by that name and type when the class registers, so renaming a handler or changing its
        // parameter type must be matched here. The true argument is SimpleSubscriberInfo's
        // superclass-check flag and is set the same way for every entry.
        putIndex(new SimpleSubscriberInfo(LiveRoomFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventExitLiveRoom", NoticeHelper.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventBottomBarGiftItemClick", LiveRoomId.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveGiftDialogShowAndSelectedEvent", StatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRtcPlayStateChange", PlayerStateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FChannelAdminSession.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventFChannelEnter", UserIdEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveUserInfoCardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onQueryRelationShipSuccessEvent", LiveCommentSelection.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveHitController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDanmuLiveGiftEffectsEvent", GiftEffectsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveLocalGiftEffectEvent", GiftEffectTypeEvent.class, ThreadMode.MAIN, 1, false),
            new SubscriberMethodInfo("onLiveDanmuMiniEvent", LiveDanmuMiniEvent.class, ThreadMode.MAIN),
        }));

        // Host and guest seat views register the same two handlers with the same event types. A
        // change to one usually has to be made to ChannelSeatGuestItemView as well.
        putIndex(new SimpleSubscriberInfo(ChannelHostSeatItemView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAvatarWidgetEvent", UserIdListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveEmotionEvent", EmotionMsgEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SoundEffectView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSoundEffectPlayFinishEvent", SoundEffectPlayFinishEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MinimizePlayerViewManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventRtcPlayStateChange", PlayerStateHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChannelSeatGuestItemView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAvatarWidgetEvent", UserIdListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveEmotionEvent", EmotionMsgEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(EnterNoticePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventFChannelEnter", UserIdEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(LiveLizhiTopTenRankLayout.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventFChannelHostSeatChange", SeatStateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FChannelGiftPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventFChannelEnter", UserIdEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MicUserWaitingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFChannelWaitingQueueInfoEvent", SeatRequestEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(FChannelEnterPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFChannelMessagesEvent", SeatListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPushChannelMessageEvent", PushMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FChannelEditPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventUploadImageSuccess", PhotoUploadHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventUploadImageFail", PhotoUploadFailHolder.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FChannelAdminManagerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFChannelAdminClickBackEvent", FChannelAdminEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FChannelPanelPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFunModeLiveGiftEffectsEvent", GiftEffectListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventFChannelEnter", UserIdEvent.class, ThreadMode.MAIN),
        }));

        // This editor has the longest handler list here. It reacts to role refreshes, host-seat
        // changes, eight-seat mic changes, dismissals, queue updates, enable changes and gift
        // updates, and each one arrives on the main thread.
        putIndex(new SimpleSubscriberInfo(LiveEmojiMsgEditor.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLiveNoEmotionEventEvent", EmotionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFChannelPushUserRoleEvent", RefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFChannelHostSeatChangeEvent", SeatStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFChannelEightHostSeatChangeEvent", SeatMicEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFChannelMyMicChangeEvent", DismissEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFChannelWaitingQueueInfoEvent", SeatRequestEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFChannelMicUserChangeEvent", EnableEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveGiftUpdateEvent", LiveGiftBooleanEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LuckBagMsgNoticeView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLuckBagMsgNoticeEvent", LuckBagNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEnterRoomMsgNoticeEvent", LuckBagHandleEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FChannelMicSettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFChannelSoundEffectClickEvent", ClosePanelEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFChannelAudioConsoleClickEvent", FChannelMuteEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveCommentDelegate.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("setLuckyMoney", LiveCommentDelegate.LuckyMoneyEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onUserIconClickEvent", LiveCommentUserIconClickEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onUserIconLongClickEvent", LiveCommentAtUserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFChannelEightHostSeatChangeEvent", SeatMicEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(EnterLiveRoomNoticeView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEnterRoomNoticeEvent", EnterRoomNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEnterRoomMsgNoticeEvent", LuckBagHandleEventV2.class, ThreadMode.MAIN),
        }));

        // SeatStateEvent goes to this panel, LiveLizhiTopTenRankLayout and LiveEmojiMsgEditor,
        // each through its own handler name.
        putIndex(new SimpleSubscriberInfo(FChannelEightSeatPanel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFChannelHostSeatChangeEvent", SeatStateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GiftPanelController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGiftPanelCloseEvent", LiveGiftEventBase.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FChannelLiveHeaderDelegate.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventRtcPlayStateChange", PlayerStateHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventChangedFChannelFollowStatus", IntegerEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AdminListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFChannelAdminsUpdateEvent", FChannelBanEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveWidgetWebDelegate.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventFChannelEnter", UserIdEvent.class),
            new SubscriberMethodInfo("onGiftDialogDisplayStatusChanged", LiveRoomEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGiftDialogDisplayStatusMonitorEvent", FlagEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SvgaEmotionViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateSVGAEmotion", EffectIdModel.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FChannelReceiveGiftLayout.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("releaseTimer", PlaceholderStateEvent.class),
            new SubscriberMethodInfo("onLiveLocalGiftEffectEvent", GiftEffectEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FChannelSeatPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCharmValueEvent", SeatInfoEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Stores the entry under its own subscriber class. A second call for the same class silently
     * replaces the earlier entry, so a class split across two putIndex calls would keep only the
     * second list. No class is listed twice in this table.
     */
    public static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by EventBus for each class it is registering. A null result makes EventBus fall back
     * to scanning that class by reflection, so an unlisted class still works, only more slowly.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup. A subclass of a listed class misses here and gets its own lookup,
        // while its superclass is looked up separately under the superclass's own key.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return what get returned, so the result is the entry for a listed class
        // and null for any other, including a null argument, which HashMap accepts as a key.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
