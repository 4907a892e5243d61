/*
 * Renders one guest seat in a voice channel: avatar, name or seat-number label, open/lock icon,
 * mic indicator, charm count, received-gift animations and a one-loop speaking wave animation.
 * bindSeat is the entry point for seat data: it stores the seat user in guestData, and every other
 * method keys off that field, treating a null guestData as an empty seat. init binds an empty
 * ChannelSeatInfo, so a new view starts in the reset state. While attached, the view is subscribed
 * to the default EventBus for emotion and user-id events. On detach it unsubscribes and resets
 * itself.
 */
package com.alletec.redmarch.live.fChannel.view.seat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.svga.LiveSvgaImageView;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGACallback;

import app.action.LayoutWidget;
import app.fchannel.util.SvgaCache;
import app.live.gift.LiveGiftEffect;
import app.model.LiveUser;
import app.ui.view.ViewUtils;
import app.util.LiveImageLoader;
import live.channel.model.SeatCharm;
import live.channel.seat.ChannelSeatInfo;
import live.channel.seat.ChannelSeatUser;
import live.emotion.cache.event.EmotionMsgEvent;
import live.fchannel.event.UserIdListEvent;
import core.app.main.live.fchannel.base.SeatBinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelSeatGuestItemView extends RelativeLayout implements LayoutWidget, SeatBinder<ChannelSeatInfo> {
    public final static String TAG = "ChannelSeatGuestItemView";

    public ImageView avatarView;
    public TextView userNameView;
    public IconFontTextView mainStatusView;
    public IconFontTextView micStatusView;
    public LiveSvgaImageView waveAvatarView;
    public FChannelReceiveGiftLayout giftLayout;
    public FunSeatItemEmotionView emotionView;
    public TextView heartNumView;
    public LinearLayout heartLayout;
    /**
     * Wave animation assets; loadSvga puts them in an array in the order [male, female] and
     * indexes that array by profile gender.
     */
    public final String femaleSvgaPath = "svga/line_fmale.svga";
    public final String maleSvgaPath = "svga/line_male.svga";
    /**
     * Seat number set by the panel, starting at 1. It is used both to match incoming seat data and
     * to build the placeholder label.
     */
    public int seatNum;
    /**
     * Current occupant. Null means the seat is empty, which sends gift, heart, wave and click
     * handling down their empty-seat paths.
     */
    public ChannelSeatUser guestData;
    public OnUserClickListener userClickListener;
    /**
     * Last wave entity taken from the cache or produced by the parser.
     */
    public SVGAVideoEntity videoEntity;

    public ChannelSeatGuestItemView(Context context) {
        this(context, null);
    }

    /**
     * Gifts are dropped while the seat is empty, so effects addressed to a vacated seat never
     * start.
     */
    public void showGifts(List<LiveGiftEffect> effects) {
        if (guestData == null) {
            return;
        }
        giftLayout.addGifts(effects);
    }

    public void clearGifts() {
        // Setting receive id 0 unties the gift layout from the previous occupant; bindSeat sets
        // the real id again when a user arrives.
        giftLayout.stopGiftAnim();
        giftLayout.setReceiveId(0);
    }

    private void resetWave() {
        waveAvatarView.stopAnimation();
        waveAvatarView.clearAnimation();
        waveAvatarView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_item_fchannel_guest_seat;
    }

    public int getSeatNum() {
        return seatNum;
    }

    /**
     * Returns 0 for an empty seat. The panel relies on this and skips any id not above 0 when
     * matching charms, gifts and speaking samples.
     */
    public long getUserId() {
        return guestData != null ? guestData.userId : 0L;
    }

    @Override
    public void init(Context context, AttributeSet attributeSet, int i) {
        View rootView = View.inflate(context, getLayoutId(), this);
        avatarView = findViewById(R.id.avatar);
        userNameView = findViewById(R.id.user_name);
        heartNumView = findViewById(R.id.heart_num);
        giftLayout = findViewById(R.id.gift_layout);
        heartLayout = findViewById(R.id.heart_linear);
        mainStatusView = findViewById(R.id.item_channel_main_status);
        micStatusView = findViewById(R.id.channel_mic_status);
        waveAvatarView = findViewById(R.id.avatar_wave);
        emotionView = rootView.findViewById(R.id.ent_mode_live_emotion);

        // Binding an empty ChannelSeatInfo runs the reset path of bindSeat, so a fresh view shows
        // the placeholder label, a hidden heart and mic, and the default avatar. It must come
        // after the findViewById calls above, because that path touches those views.
        bindSeat(0, new ChannelSeatInfo());

        // When an emotion finishes, gift animation resumes. onLiveEmotionEvent pauses it with
        // stopAndMarkBusy before starting the emotion.
        emotionView.setEmotionListener(() -> {
            giftLayout.resumeAnim();
        });
        // Avatar and gift area both route to onSeatClicked, which decides between occupied and
        // empty seat.
        avatarView.setOnClickListener(v -> {
            onSeatClicked();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        giftLayout.setOnClickListener(v -> {
            onSeatClicked();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Sizes the item at 68x97 dp with a 2 dp bottom margin. The panel's addSeats replaces
        // these params after construction.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(68),
                ViewUtils.dpToPx(97));

        rootParams.bottomMargin = (ViewUtils.dpToPx(2f));
        setLayoutParams(rootParams);
    }

    public void updateHeart(SeatCharm seatCharm) {
        // A null charm or an empty seat hides the heart with INVISIBLE, so it keeps its space in
        // the layout. Otherwise the raw value is shown; for example, charmValue 120 displays
        // "120".
        if (seatCharm == null || guestData == null) {
            this.heartLayout.setVisibility(View.INVISIBLE);
            return;
        }
        this.heartNumView.setText(String.valueOf(seatCharm.charmValue));
        this.heartLayout.setVisibility(View.VISIBLE);

    }

    public void loadSvga() {
        // Wave asset choice: gender 0 selects the male path and 1 the female path; any other
        // value, for example -1 or 5, falls back to index 0. A cached entity plays at once.
        // Otherwise the asset is parsed asynchronously, cached under the same path and then
        // played, so later calls for that gender skip parsing.
        if (guestData == null || guestData.profile == null) {
            return;
        }
        String[] paths = {maleSvgaPath, femaleSvgaPath};
        int gender = guestData.profile.gender;
        int index = 0;
        if (gender >= 0 && gender < paths.length) {
            index = gender;
        }
        this.videoEntity = SvgaCache.getInstance().getEntity(paths[index]);
        if (this.videoEntity != null) {
            playSvga(this.videoEntity);
        } else {
            // The anonymous callback can only capture effectively final locals, hence this copy of
            // index.
            final int tmpIndex = index;
            new SVGAParser(getContext()).decodeFromAssets(paths[index], new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    videoEntity = videoItem;
                    SvgaCache.getInstance().putEntity(paths[tmpIndex], videoEntity);
                    playSvga(videoItem);
                }

                @Override
                public void onError() {
                    // A parse failure is only logged; no animation starts.
                    Logz.tag(TAG).info("parse onError");
                }
            });
        }
    }

    /**
     * Returns early while waveAvatarView.isAnimating() is true. Otherwise the wave is shown and played for a
     * single loop.
     */
    private void playSvga(SVGAVideoEntity videoItem) {
        if (waveAvatarView.isAnimating()) {
            return;
        }
        waveAvatarView.setVisibility(View.VISIBLE);
        waveAvatarView.setVideoItem(videoItem);
        waveAvatarView.setLoops(1);
        waveAvatarView.startAnimation();
        // The finish handler clears the drawable, detaches itself and hides the view, so
        // isAnimating turns false and the next playSvga starts from a blank, hidden view.
        waveAvatarView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                Logz.tag("ChannelSeatGuestItemView SVGA").debug("onPause");
            }

            @Override
            public void onFinished() {
                waveAvatarView.stopAnimation(true);
                waveAvatarView.setImageDrawable(null);
                waveAvatarView.setCallback(null);
                waveAvatarView.clearAnimation();
                waveAvatarView.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {
                Logz.tag("ChannelSeatGuestItemView SVGA").debug("onRepeat");
            }

            @Override
            public void onStep(int frame, double percentage) {
                Logz.tag("ChannelSeatGuestItemView SVGA").debug("onStep");
            }
        });
    }


    /**
     * Occupied seats report the stored profile and seat number; empty seats report only the seat
     * number. With no listener set, clicks do nothing.
     */
    public void onSeatClicked() {
        if (userClickListener != null && guestData != null) {
            userClickListener.onUserClick(guestData.profile, this.seatNum);
            return;
        }
        if (userClickListener != null) {
            userClickListener.onEmptySeatClick(this.seatNum);
        }
    }

    public ChannelSeatGuestItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * All constructors funnel here. init runs after super, so the child views exist before any
     * setter is called.
     */
    public ChannelSeatGuestItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet, i);
    }

    public void registerEventBus() {

        // EventBus rejects registering the same subscriber twice, so this check makes repeated
        // attaches harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void resetSeat() {
        // guestData is cleared first, so handlers and later calls see an empty seat. The rest
        // restores the placeholder look: number label, no name shift, default circle, visible
        // status icon, and no gifts or wave.
        this.guestData = null;
        this.setUserName(this.seatNum);
        userNameView.setTranslationX(0);
        avatarView.setImageResource(R.drawable.common_shape_circle_white20);
        avatarView.setAlpha(1.0f);
        mainStatusView.setVisibility(View.VISIBLE);
        clearGifts();
        resetWave();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changeView, int visibility) {
        super.onVisibilityChanged(changeView, visibility);
    }

    @Override
    public void onDetachedFromWindow() {
        // Unsubscribing before the reset means no event lands on a detached view. A reattached
        // view shows an empty seat until it is bound again.
        super.onDetachedFromWindow();
        unregisterEventBus();
        resetSeat();
    }

    @Override
    public void bindSeat(int seatId, ChannelSeatInfo item) {
        if (item != null && item.channelSeat != null) {
            this.setSeatStatus(item.channelSeat.state);
        }
        if (item != null && item.channelSeatUser != null) {
            this.guestData = item.channelSeatUser;
            this.giftLayout.setReceiveId(guestData.userId);
            this.setHostData(guestData.profile);
            if (this.guestData != null) {
                if (this.guestData.state == 2) {
                    this.micStatusView.setVisibility(View.VISIBLE);
                } else {
                    this.micStatusView.setVisibility(View.GONE);
                }
            }
            return;
        }
        this.heartLayout.setVisibility(View.INVISIBLE);
        this.micStatusView.setVisibility(View.GONE);
        this.resetSeat();
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarWidgetEvent(UserIdListEvent event) {
        if (event == null) {
            return;
        }
        // Stops at this seat's user; nothing further is done on a match
        for (Long id : event.value) {
            if (guestData == null || id != guestData.userId) {
                continue;
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveEmotionEvent(EmotionMsgEvent event) {
        if (event.value == null) {
            return;
        }
        if (guestData == null || guestData.profile == null) {
            return;
        }

        if (guestData.profile.userId == event.emotionId) {
            giftLayout.stopAndMarkBusy();
            emotionView.loadAndPlay(event.value);
        }
    }

    public void setHostData(LiveUser liveUser) {
        // The profile is stored and applied only when its userId matches the occupant: avatar,
        // name and heart are shown and the status icon is hidden. A mismatched or null profile is
        // still stored, but the views stay as they were.
        if (guestData != null && liveUser != null && guestData.userId == liveUser.userId) {
            guestData.profile = liveUser;

            // The portrait is circle-cropped, bypasses the memory cache, and shows the default
            // cover as placeholder.
            LiveImageLoader.newBuilder().setUrl(liveUser.portrait).dontTransform().circleCrop().centerInside().skipMemoryCache().placeholder(R.drawable.default_user_cover).into(avatarView);
            avatarView.setVisibility(View.VISIBLE);
            mainStatusView.setVisibility(View.GONE);
            userNameView.setText(liveUser.name);
            userNameView.setVisibility(View.VISIBLE);
            heartLayout.setVisibility(View.VISIBLE);

        } else {
            guestData.profile = liveUser;
        }
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.userClickListener = listener;
    }

    public void setSeatNum(int i) {
        this.seatNum = i;
    }

    public void setSeatStatus(int status) {
        // Only status 1 shows the ic_seat glyph; every other value, including 0, shows the lock
        // glyph.
        if (status == 1) {
            mainStatusView.setText(R.string.ic_seat);
        } else {
            mainStatusView.setText(R.string.ic_seat_lock);
        }
    }

    public void setUserName(int i) {
        // The label is the number followed by the live_fun_mic_num string; for example, 3 gives
        // "3" plus that suffix. Alpha is reset to fully opaque.
        StringBuilder sb = new StringBuilder();
        sb.append(i);
        sb.append(getContext().getString(R.string.live_fun_mic_num));
        userNameView.setText(sb.toString());
        userNameView.setAlpha(1.0f);
    }


    /**
     * Callbacks from onSeatClicked; the int argument is the seat number.
     */
    public interface OnUserClickListener {
        void onUserClick(LiveUser liveUser, int i);

        void onEmptySeatClick(int i);
    }
}
