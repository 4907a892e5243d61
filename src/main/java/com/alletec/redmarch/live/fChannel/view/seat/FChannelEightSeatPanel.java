/*
 * Lays out a host seat above two rows of four guest seats, numbered 1–4 and 5–8, and fans out
 * per-user data from the channel session and the RTC layer to them. init inflates the layout and
 * creates the seat presenter, user fetcher and host/guest delegates. It then builds the rows, so
 * the guest click listener exists when seats are added, and registers for RTC speaking states.
 * Each show method builds a map keyed by user id, or walks the session's seat list, and matches
 * each row child by its current getUserId or seat number. onDestroy releases the delegates,
 * presenter and fetcher and unregisters the RTC listener.
 */
package com.alletec.redmarch.live.fChannel.view.seat;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alletec.redmarch.live.R;
import com.alletec.redmarch.rtcmanager.RtcManager;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import org.jetbrains.annotations.NotNull;

import app.action.LayoutWidget;
import app.live.channel.admin.ChannelSeatGuestDelegate;
import app.live.channel.admin.ChannelSeatHostDelegate;
import app.live.fchannel.mic.FChannelSeatPresenter;
import app.live.gift.LiveGiftEffect;
import app.live.user2.LiveUserFetcher;
import app.ui.view.ViewUtils;
import app.session.store.LoginManager;
import gift.live.effect.LiveGiftEffectTracker;
import h.d0.a.n.soundconsole.SoundSample;
import live.business.api.LiveBusinessApi;
import live.channel.model.SeatCharm;
import live.channel.model.SeatCharmList;
import live.channel.seat.ChannelSeatInfo;
import live.fchannel.FChannelSession;
import live.fchannel.contract.GiftEffectListener;
import live.fchannel.contract.SeatContract;
import live.fchannel.event.SeatStateEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FChannelEightSeatPanel extends LinearLayout implements LayoutWidget, SeatContract.SeatView, GiftEffectListener {

    public ChannelHostSeatItemView hostSeatView;
    public LinearLayout firstRow;
    public LinearLayout secondRow;
    /**
     * Seats per guest row. With two rows the panel holds eight guest seats, and the second row's
     * numbering starts at PER_ROW_COUNT + 1.
     */
    public static final int PER_ROW_COUNT = 4;
    public ChannelSeatHostDelegate hostPresenter;
    public FChannelSeatPresenter roomPresenter;
    public LiveBusinessApi.LiveUserApi controller;
    public ChannelSeatGuestDelegate guestPresenter;


    public FChannelEightSeatPanel(Context context) {
        this(context, null);
    }

    private void setupGuestRows() {
        // First row gets seats 1 to 4, second row 5 to 8.
        addSeats(firstRow, 1);
        addSeats(secondRow, PER_ROW_COUNT + 1);
    }

    @Override
    public int getMode() {
        return 1;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onResume() {

    }

    /**
     * Seats with id 0 or with no map entry keep their current heart. Every child is cast to
     * ChannelSeatGuestItemView, so rows may only hold the views addSeats creates.
     */
    private void applyUserInfo(HashMap<Long, SeatCharm> charms, LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ChannelSeatGuestItemView itemSeatView = (ChannelSeatGuestItemView) linearLayout.getChildAt(i);
            long userId = itemSeatView.getUserId();
            if (userId > 0 && charms.containsKey(userId)) {
                itemSeatView.updateHeart(charms.get(userId));
            }
        }
    }

    /**
     * Binds each seat to every entry whose channelSeat.seatNum equals its number. The scan does
     * not stop at a match, so if two entries share a number the later one is bound last. Entries
     * without channelSeat are skipped, and seats with no entry keep their state.
     */
    private void applySeatData(List<ChannelSeatInfo> list, LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ChannelSeatGuestItemView itemSeatView = (ChannelSeatGuestItemView) linearLayout.getChildAt(i);
            if (itemSeatView != null) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j) != null && list.get(j).channelSeat != null
                            && itemSeatView.getSeatNum() == list.get(j).channelSeat.seatNum) {
                        itemSeatView.bindSeat(0, list.get(j));
                    }
                }

            }
        }
    }


    /**
     * Each occupied seat receives the whole list of effects addressed to its user.
     */
    private void applyGiftEffects(ArrayMap<Long, List<LiveGiftEffect>> effectMap, LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ChannelSeatGuestItemView itemSeatView = (ChannelSeatGuestItemView) linearLayout.getChildAt(i);
            if (itemSeatView != null && itemSeatView.getUserId() > 0 && effectMap.containsKey(itemSeatView.getUserId())) {
                itemSeatView.showGifts(effectMap.get(itemSeatView.getUserId()));
            }
        }
    }

    /**
     * The wave starts only when the seat user's sample has count exactly 1; for example, a sample
     * with count 2 leaves the seat untouched.
     */
    private void applySvgaEffects(HashMap<Long, SoundSample> hashMap, LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ChannelSeatGuestItemView itemSeatView = (ChannelSeatGuestItemView) linearLayout.getChildAt(i);
            long userId = itemSeatView.getUserId();
            if (userId > 0 && hashMap.containsKey(userId) && hashMap.get(userId).count == 1) {
                itemSeatView.loadSvga();
            }
        }
    }


    /**
     * Without a host delegate the host seat gets no click listener.
     */
    private void bindHostClickListener() {
        if (hostPresenter != null) {
            hostSeatView.setOnUserClickListener(hostPresenter.createSeatItemListener());
        }
    }

    @Override
    public void showLoading() {
        // When seat user ids exist, their profiles are fetched and stored in the session first.
        // The host seat and rows are bound inside the callback, so they read the fresh profiles.
        // With no ids, the same binding runs at once on what the session holds.
        List<Long> userIds = FChannelSession.getInstance().getSeatUserIds();
        if (!userIds.isEmpty()) {
            controller.requestLiveUsers(FChannelSession.getInstance().getSequence(), userIds, liveSeatUsers -> {
                FChannelSession.getInstance().setUserInfos(liveSeatUsers);
                hostSeatView.bindSeat(0, FChannelSession.getInstance().getHostSeat());
                applySeatData(FChannelSession.getInstance().getSeats(), firstRow);
                applySeatData(FChannelSession.getInstance().getSeats(), secondRow);
            });
        } else {
            hostSeatView.bindSeat(0, FChannelSession.getInstance().getHostSeat());
            applySeatData(FChannelSession.getInstance().getSeats(), firstRow);
            applySeatData(FChannelSession.getInstance().getSeats(), secondRow);
        }
    }

    @Override
    public void showCharmList(SeatCharmList charmList) {
        // Charms with userId 0 or less are dropped, and a later charm for the same user replaces
        // an earlier one. The host seat is updated only when its user id is in the map.
        HashMap<Long, SeatCharm> map = new HashMap<>();
        for (SeatCharm charm : charmList.charms) {
            if (charm.userId > 0) {
                map.put(charm.userId, charm);
            }
        }

        applyUserInfo(map, this.firstRow);
        applyUserInfo(map, this.secondRow);
        if (map.containsKey(hostSeatView.getUserId())) {
            this.hostSeatView.setHeartInfo(map.get(hostSeatView.getUserId()));
        }
    }

    @Override
    public void showGiftEffects(List<LZModelsPtlbuf.liveGiftEffect> giftEffects, boolean shouldLoadHostEffect) {
        // 0 stands in for the current user's id when nobody is logged in.
        long selfUserId = LoginManager.getSession().isLoggedIn() ? LoginManager.getSession().getUserId() : 0L;
        ArrayMap<Long, List<LiveGiftEffect>> map = new ArrayMap();
        // An effect is skipped when its scene is not 3 and the session is disabled, when the
        // current user sent it and host effects are not requested, or when the tracker refuses its
        // transaction id with the repeat sum. Effects that pass are grouped into one list per
        // receiver id.
        for (LZModelsPtlbuf.liveGiftEffect gift : giftEffects) {

            if (gift.getScene() != 3 && !FChannelSession.getInstance().isEnabled()) {
                continue;
            }

            if (gift.getSenderId() == selfUserId && !shouldLoadHostEffect) {
                continue;
            }

            if (!LiveGiftEffectTracker.getInstance().canUpdateCount(gift.getTransactionId(), gift.getLiveGiftRepeatEffect().getSum())) {
                continue;
            }
            LiveGiftEffect giftEffect = LiveGiftEffect.fromProto(gift);
            // A list is created on the first effect for a receiver, or when that key holds null,
            // so the add below always has a list to fill.
            if (!map.containsKey(giftEffect.getReceiverId()) || map.get(giftEffect.getReceiverId()) == null) {
                ArrayList<LiveGiftEffect> list = new ArrayList();
                map.put(giftEffect.getReceiverId(), list);
            }
            map.get(giftEffect.getReceiverId()).add(giftEffect);
        }
        // The host seat gets its own list, then both rows are walked with the same map.
        if (map.containsKey(this.hostSeatView.getUserId()) && map.get(this.hostSeatView.getUserId()) != null) {
            this.hostSeatView.updateGifts(map.get(this.hostSeatView.getUserId()));
        }
        this.applyGiftEffects(map, this.firstRow);
        this.applyGiftEffects(map, this.secondRow);

    }

    @Override
    public void showSeatList(List<SoundSample> samples) {
        // Samples are keyed by their millis field and matched against seat user ids. A later
        // sample with the same key replaces an earlier one. Host and guests follow the same count
        // == 1 rule.
        HashMap<Long, SoundSample> map = new HashMap();
        for (SoundSample sample : samples) {
            map.put(sample.millis, sample);
        }

        long hostUserId = this.hostSeatView.getUserId();
        if (hostUserId > 0 && map.containsKey(hostUserId) && map.get(hostUserId).count == 1) {
            this.hostSeatView.loadSvga();
        }
        this.applySvgaEffects(map, this.firstRow);
        this.applySvgaEffects(map, this.secondRow);
    }

    /**
     * Speaking states from the RTC manager are forwarded through onGiftListChanged. That method
     * posts to the main thread, so views are only touched there, whichever thread delivers the
     * states.
     */
    public RtcManager.RtcSpeakingStateListener rtcListener = new RtcManager.RtcSpeakingStateListener() {
        @Override
        public void onSpeakingStates(@NotNull List<? extends SoundSample> list) {
            FChannelEightSeatPanel.this.onGiftListChanged((List<SoundSample>) list);
        }
    };


    @Override
    public void onGiftListChanged(List<SoundSample> list) {
        ThreadExecutor.MAIN.execute(() -> FChannelEightSeatPanel.this.showSeatList(list));
    }

    public FChannelEightSeatPanel(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Appends PER_ROW_COUNT seats numbered from initialSeatNumber; for example, 5 gives seats 5,
     * 6, 7 and 8. Each seat gets equal weight, 68x98 dp params and a placeholder label. The click
     * listener is attached only if guestPresenter already exists, so rows must be built after the
     * delegates.
     */
    public void addSeats(LinearLayout linearLayout, int initialSeatNumber) {
        for (int i = 0; i < PER_ROW_COUNT; i++) {
            ChannelSeatGuestItemView itemSeatView = new ChannelSeatGuestItemView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(68f),
                    ViewUtils.dpToPx(98f));
            layoutParams.bottomMargin = (ViewUtils.dpToPx(2f));
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            itemSeatView.setGravity(Gravity.CENTER_HORIZONTAL);
            itemSeatView.setLayoutParams(layoutParams);
            int curSeatNumber = initialSeatNumber + i;
            itemSeatView.setSeatNum(curSeatNumber);
            itemSeatView.setUserName(curSeatNumber);
            if (guestPresenter != null) {
                itemSeatView.setOnUserClickListener(guestPresenter.createSeatGuestListener());
            }
            linearLayout.addView(itemSeatView);
        }
    }

    public FChannelEightSeatPanel(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet, i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_panel_fchannel_eight_seat;
    }

    @Override
    public void init(Context context, AttributeSet attributeSet, int i) {
        View rootView = View.inflate(context, getLayoutId(), this);

        hostSeatView = rootView.findViewById(R.id.host_seat);
        firstRow = rootView.findViewById(R.id.seat_panel_guest_first);
        secondRow = rootView.findViewById(R.id.seat_panel_guest_second);
        // Both delegates take roomPresenter, so it is created first. bindHostClickListener and
        // setupGuestRows then depend on the delegates.
        roomPresenter = new FChannelSeatPresenter(this);
        controller = new LiveUserFetcher(null);
        hostPresenter = new ChannelSeatHostDelegate(getContext(), roomPresenter);
        guestPresenter = new ChannelSeatGuestDelegate(getContext(), roomPresenter);
        bindHostClickListener();
        setupGuestRows();
        // Registered here and unregistered only in onDestroy, so speaking states keep arriving
        // until onDestroy runs.
        RtcManager.INSTANCE.register(rtcListener);
    }


    @Override
    public void onDestroy() {
        // Each release is null-guarded; the RTC listener is unregistered regardless.
        if (hostPresenter != null) {
            hostPresenter.release();
        }
        if (roomPresenter != null) {
            roomPresenter.onDestroy();
        }

        if (controller != null) {
            controller.onDestroy();
        }
        if (guestPresenter != null) {
            guestPresenter.release();
        }
        RtcManager.INSTANCE.unRegister(rtcListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFChannelHostSeatChangeEvent(SeatStateEvent event) {
        this.hostSeatView.resetGifts();
    }

}
