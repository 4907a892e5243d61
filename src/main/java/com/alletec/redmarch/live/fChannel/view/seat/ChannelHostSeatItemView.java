/*
 * Shows a channel's host seat: avatar, name, charm count, a mic-state icon, received gifts,
 * emotion animations and a one-shot SVGA wave around the avatar. bindSeat stores the seat user in
 * seatData, which the other methods read. A null seat or a null seat user resets the view to the
 * default host placeholder. The view registers with the default EventBus while it is attached; on
 * detach it unregisters and resets itself. Taps on the avatar or the gift layout report the seat's
 * profile, or an empty seat, to the listener.
 */
package com.alletec.redmarch.live.fChannel.view.seat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.svga.LiveSvgaImageView;

import app.action.LayoutWidget;
import app.fchannel.util.SvgaCache;
import app.live.gift.LiveGiftEffect;
import app.model.LiveUser;
import app.svga.SvgaPlayCallback;
import app.ui.view.ViewUtils;
import app.util.LiveImageLoader;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import live.channel.model.SeatCharm;
import live.channel.seat.ChannelSeatInfo;
import live.channel.seat.ChannelSeatUser;
import live.emotion.cache.event.EmotionMsgEvent;
import core.app.main.live.fchannel.base.SeatBinder;
import live.fchannel.event.UserIdListEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelHostSeatItemView extends RelativeLayout implements LayoutWidget, SeatBinder<ChannelSeatInfo> {
    public ImageView                 avatarView;
    public LiveSvgaImageView         avatarWaveView;
    public FChannelReceiveGiftLayout giftLayout;
    public LinearLayout              heartLayout;
    public TextView                  heartNumView;
    public IconFontTextView          channelMicStatusView;
    public TextView                  userNameView;
    public ChannelSeatUser           seatData;
    public SeatClickListener         userClickListener;
    public FunSeatItemEmotionView emotionView;

    public ChannelHostSeatItemView(Context context) {
        this(context, null);
    }

    public ChannelHostSeatItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelHostSeatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * loadSvga indexes these by the profile's gender value: index 0 picks maleSvgaPath and index 1
     * picks femaleSvgaPath.
     */
    public final String femaleSvgaPath = "svga/line_fmale.svga";
    public final String maleSvgaPath   = "svga/line_male.svga";
    public SVGAVideoEntity videoEntity;


    /**
     * Stops, clears and hides the wave so a reset seat shows no leftover animation.
     */
    private void resetAvatarWave() {
        avatarWaveView.stopAnimation();
        avatarWaveView.clearAnimation();
        avatarWaveView.setVisibility(GONE);
    }


    /**
     * The charm value is shown only when both a charm and a seat user exist; INVISIBLE keeps the
     * layout's space reserved.
     */
    public void setHeartInfo(SeatCharm seatCharm) {
        if (seatCharm == null || seatData == null) {
            heartLayout.setVisibility(INVISIBLE);
        } else {
            heartNumView.setText(String.valueOf(seatCharm.charmValue));
            heartLayout.setVisibility(VISIBLE);
        }
    }

    private void showUserInfo() {
        userNameView.setVisibility(VISIBLE);
        heartLayout.setVisibility(VISIBLE);
    }

    public void setOnUserClickListener(SeatClickListener listener) {
        userClickListener = listener;
    }

    /**
     * With a listener set, a seat user with a profile reports that profile; an empty seat or a
     * user without a profile reports onEmptyClick.
     */
    public void notifyUserClick() {
        if (userClickListener != null) {
            if (seatData != null && seatData.profile != null) {
                userClickListener.onEntityClick(seatData.profile);
            } else {
                userClickListener.onEmptyClick();
            }
        }
    }

    public void updateGifts(List<LiveGiftEffect> gifts) {
        // Gifts that arrive for an empty seat are dropped.
        if (seatData == null) {
            return;
        }
        giftLayout.addGifts(gifts);
    }

    public void resetGifts() {
        giftLayout.stopGiftAnim();
        // Sets the receive id to 0, the same value getUserId returns when there is no seat user.
        giftLayout.setReceiveId(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_item_fchannel_host_seat;
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflating with this view as root attaches the layout to it, so the findViewById calls
        // below search the inflated children.
        View root = inflate(context, getLayoutId(), this);
        avatarView = findViewById(R.id.avatar);
        userNameView = findViewById(R.id.user_name);
        heartNumView = findViewById(R.id.heart_num);
        giftLayout = findViewById(R.id.gift_layout);
        heartLayout = findViewById(R.id.heart_linear);
        channelMicStatusView = findViewById(R.id.channel_mic_status);
        avatarWaveView = findViewById(R.id.avatar_wave);
        emotionView = root.findViewById(R.id.ent_mode_live_emotion);
        // Both click listeners notify the seat listener first and then pass the view to the
        // analytics click tracker.
        avatarView.setOnClickListener(v -> {
            notifyUserClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        giftLayout.setOnClickListener(v -> {
            notifyUserClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Runs bindSeat once during construction, so the widgets found above start from a bound or
        // reset state.
        bindSeat(0, new ChannelSeatInfo());
        // Gift animation resumes through this listener, which pairs with stopAndMarkBusy in
        // onLiveEmotionEvent.
        this.emotionView.setEmotionListener(() -> giftLayout.resumeAnim());
        // Fixed size of 68 x 97 dp with a 2 dp bottom margin, applied here regardless of any size
        // given in XML.
        final LayoutParams layoutParams = new LayoutParams(ViewUtils.dpToPx(68.0F), ViewUtils.dpToPx(97.0F));
        layoutParams.bottomMargin = ViewUtils.dpToPx(2.0F);
        setLayoutParams(layoutParams);
    }

    public void resetSeat() {
        // Clearing seatData makes getUserId return 0, and updateGifts and loadSvga do nothing
        // until bindSeat runs again.
        seatData = null;
        userNameView.setTranslationX(0);
        userNameView.setText(getResources().getString(R.string.live_channel_host));
        avatarView.setImageResource(R.drawable.img_default_lizhimei);
        avatarView.setAlpha(1.0f);
        userNameView.setAlpha(1.0f);
        resetGifts();
        resetAvatarWave();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
        // Resetting on detach means a view that is attached again shows no stale user until it is
        // rebound.
        resetSeat();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }


    public long getUserId() {
        return seatData != null ? seatData.userId : 0;
    }


    @Override
    public void bindSeat(int position, ChannelSeatInfo data) {
        if (data == null || data.channelSeatUser == null) {
            heartLayout.setVisibility(INVISIBLE);
            channelMicStatusView.setVisibility(GONE);
            resetSeat();
            return;
        }
        // seatData must be assigned before setHostData, which compares it with the profile's user
        // id.
        seatData = data.channelSeatUser;
        giftLayout.setReceiveId(seatData.userId);
        setHostData(seatData.profile);
        if (seatData != null) {
            // The mic icon is shown only for seat state 2.
            if (seatData.state == 2) {
                channelMicStatusView.setVisibility(VISIBLE);
            } else {
                channelMicStatusView.setVisibility(GONE);
            }
        }
    }

    public interface SeatClickListener {
        void onEntityClick(LiveUser user);

        void onEmptyClick();
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarWidgetEvent(UserIdListEvent event) {
        if (event == null || seatData == null) return;
        for (Long userId : event.value) {
            if (userId == seatData.userId) {
                break;
            }
        }
    }

    public void registerEventBus() {
        // The isRegistered checks stop repeated attach calls from throwing on double registration,
        // and stop detach calls from throwing on a missing one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Plays the wave once when the seat has a profile. The entity is taken from SvgaCache or, on a
     * miss, decoded from assets and cached before playing; a decode error does nothing.
     */
    public void loadSvga() {
        if (seatData == null || seatData.profile == null) {
            return;
        }
        String[] svgaPathArray = {maleSvgaPath, femaleSvgaPath};
        int pos = seatData.profile.gender;
        // A gender outside 0..1 falls back to index 0; for example gender 1 picks femaleSvgaPath,
        // while gender 5 becomes 0 and picks maleSvgaPath.
        if (pos < 0 || pos >= 2) {
            pos = 0;
        }
        videoEntity = SvgaCache.getInstance().getEntity(svgaPathArray[pos]);
        if (videoEntity != null) {
            playVideo(videoEntity);
        } else {
            SVGAParser parser = new SVGAParser(getContext());
            // The callback needs an effectively final copy because pos may be reassigned above.
            final int finalPos = pos;
            parser.decodeFromAssets(svgaPathArray[pos],
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            videoEntity = videoItem;
                            SvgaCache.getInstance().putEntity(svgaPathArray[finalPos], videoEntity);
                            playVideo(videoEntity);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        }
    }

    private void playVideo(SVGAVideoEntity videoItem) {
        // A wave that is still playing keeps running, so repeated calls do not restart it.
        if (avatarWaveView.isAnimating()) {
            return;
        }
        avatarWaveView.setVisibility(VISIBLE);
        // One loop only; onFinished then stops the animation, drops the drawable and callback, and
        // hides the view.
        avatarWaveView.setLoops(1);
        avatarWaveView.setVideoItem(videoItem);
        avatarWaveView.startAnimation();
        avatarWaveView.setCallback(new SvgaPlayCallback() {
            @Override
            public void onStep(int i, double v) {
                Logz.tag("ChannelHostSeatItemView SVGA").debug("onStep");
            }

            @Override
            public void onRepeat() {
                Logz.tag("ChannelHostSeatItemView SVGA").debug("onRepeat");
            }

            @Override
            public void onFinished() {
                avatarWaveView.stopAnimation(true);
                avatarWaveView.setImageDrawable(null);
                avatarWaveView.setCallback(null);
                avatarWaveView.clearAnimation();
                avatarWaveView.setVisibility(GONE);
            }

            @Override
            public void onPause() {
                Logz.tag("ChannelHostSeatItemView SVGA").debug("onPause");
            }
        });
    }


    /**
     * Only a profile whose user id matches the current seat user updates the avatar and name. A
     * null or mismatched profile is just stored on seatData, when one exists, and the views are
     * left alone. Example: with seat user 42, a profile for user 42 loads the portrait, while a
     * profile for user 7 is only stored.
     */
    public void setHostData(LiveUser profile) {
        if (seatData == null || profile == null || seatData.userId != profile.userId) {
            if (seatData != null) {
                seatData.profile = profile;
            }
            return;
        }
        // The portrait is loaded circle-cropped into the avatar, with the default image as
        // placeholder and disk caching enabled.
        LiveImageLoader.newBuilder()
                .setUrl(profile.portrait)
                .circleCrop()
                .centerCrop()
                .diskCacheStrategy(ImageLoaderOptions.DiskCacheStrategy.All)
                .placeholder(R.drawable.img_default_lizhimei)
                .into(avatarView);
        userNameView.setText(profile.name);
        showUserInfo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveEmotionEvent(EmotionMsgEvent event) {
        // Only an emotion whose emotionId equals the seat profile's user id plays here; the gift
        // animation is paused first and resumed by the emotion listener set in init.
        if (event.value == null || seatData == null || seatData.profile == null || seatData.profile.userId != event.emotionId)
            return;
        giftLayout.stopAndMarkBusy();
        emotionView.loadAndPlay(event.value);
    }
}
