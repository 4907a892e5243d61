/*
 * Card view for one live-room entry in a list, inflated from its own layout and filled from a
 * LiveMediaCard. bindData stores the card and the listener, then either blanks a flagged card or
 * calls renderView. renderView skips reloading the cover and rewriting the host name when a view
 * tag already records the same value. A click on an unflagged card notifies the listener and opens
 * the live room by route. Each attached card subscribes to scroll events through EventBus, and the
 * static isRecyclerIdle those events set decides whether the spectrum animation may start.
 */
package com.alletec.redmarch.home.livehome.models.bean;

import app.sdk.ClickTracker;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.widget.SpectrumAnimView;
import com.alletec.redmarch.home.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.ui.view.ViewUtils;
import app.client.feature.home.live.data.model.LiveCard;
import app.client.feature.home.live.data.model.LiveMediaCard;
import app.client.feature.home.util.FlagPair;
import common.util.StringUtils;
import app.image.loader.ImageLoaderDelegate;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCardItem extends RelativeLayout {

    public LiveMediaCard cardData;
    public OnCardClickListener listener;
    /**
     * Adapter position passed back to the listener on click; it is set through setPosition.
     */
    public int position;
    public ImageView coverImage;
    public TextView nameText;
    public TextView jockeyNameText;
    public TextView operationTagText;
    public TextView listenersNumText;
    // 播放状态
    public SpectrumAnimView playingIndicator;
    public TextView typeTagText;

    public volatile boolean rendering = false;

    /**
     * Cover settings shared by every load: RGB_565 decoding, memory cache skipped, center crop
     * with 12 dp rounded corners, and the default voice background for error and fallback.
     */
    public ImageLoaderOptions coverOptions = new ImageLoaderOptions.Builder()
            .decodeFormat(ImageLoaderOptions.DecodeFormat.RGB_565)
            .skipMemoryCache()
            .transformations(new CenterCrop(), new RoundedCorners(ViewUtils.dpToPx(12.0F)))
            .errorResId(R.drawable.home_main_default_voice_bg)
            .fallbackResId(R.drawable.home_main_default_voice_bg).build();
    /**
     * Static, so one scroll event updates every card. It is written from FlagPair.first by
     * onRecyclerScrollChanged, and while it is true updatePlayingIndicator does not start a
     * stopped animation.
     */
    public static boolean isRecyclerIdle = false;

    public LiveCardItem(Context context) {
        this(context, null);
    }

    public LiveCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views are looked up right after inflation, so every view field is set before any bind
        // call.
        initViews();
    }

    public void inflateLayout() {
        inflate(getContext(), R.layout.home_live_card_item, this);
    }

    public void initViews() {
        inflateLayout();
        setBackgroundDrawable(null);
        coverImage = findViewById(R.id.home_live_card_item_cover_iv);
        playingIndicator = findViewById(R.id.home_live_card_item_playing_tag);
        nameText = findViewById(R.id.home_live_card_item_name_tv);
        jockeyNameText = findViewById(R.id.home_live_card_item_jockey_name_tv);
        operationTagText = findViewById(R.id.home_live_card_item_operation_tag_tv);
        listenersNumText = findViewById(R.id.home_live_card_item_listeners_num_tv);
        typeTagText = findViewById(R.id.home_live_card_item_type_tag_tv);
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                // With no card, or a flagged card, the click only closes tracking. Neither the
                // listener nor navigation runs.
                if (cardData == null || cardData.flagged) {
                    ClickTracker.onClickExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (listener != null) {
                    listener.onCardClick(position, cardData);
                }

                if (cardData.liveCard != null && getContext() != null) {
                    // Opens the live room with liveId fixed at 0, the card's liveId sent as
                    // channelId, and the source set to livefeed.
                    ARouter.getInstance()
                            .build("/live/liveRoom")
                            .withLong("liveId", 0L)
                            .withLong("channelId", cardData.liveCard.liveId)
                            .withString("source", "livefeed")
                            .navigation();
                }
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The null check tests the argument, while the live test reads cardData.liveCard. renderView
     * passes that same object, and bindData passes null to hide the indicator.
     */
    private void updatePlayingIndicator(LiveCard liveCard) {
        if (liveCard == null) {
            hidePlayingIndicator();
            return;
        }
        if (!cardData.liveCard.isNotLive()) {
            playingIndicator.setVisibility(VISIBLE);
            // The tag is filled once, with this card's toString, and kept across later binds.
            if (playingIndicator.getTag() == null) {
                playingIndicator.setTag(toString());
            }
            if (!playingIndicator.isRunning() && !isRecyclerIdle) {
                playingIndicator.start();
            }
        } else {
            hidePlayingIndicator();
        }
    }

    private void hidePlayingIndicator() {
        if (playingIndicator.isRunning()) {
            playingIndicator.stop();
        }
        playingIndicator.setVisibility(GONE);
    }

    /**
     * Used for flagged cards. Clearing the cover tag means a later renderView finds no recorded
     * image and loads the real cover again.
     */
    private void renderCover() {
        ImageView tmp = new WeakReference<ImageView>(coverImage).get();
        if (tmp == null) {
            tmp = coverImage;
        }
        ImageLoaderDelegate.getInstance().loadWithOptions("", tmp, coverOptions);
        tmp.setTag(R.id.home_live_card_item_cover_iv, null);
    }

    public void renderView() {
        if (cardData == null) {
            return;
        }
        updatePlayingIndicator(cardData.liveCard);
        if (cardData.liveCard == null) {
            coverImage.setImageResource(R.drawable.home_main_default_voice_bg);
            coverImage.setTag(R.id.home_live_card_item_cover_iv, null);
            jockeyNameText.setText("");
            jockeyNameText.setTag(null);
            return;
        }

        // The cover's tag under its own view id holds the last loaded image URL.
        if (!StringUtils.isBlank(cardData.liveCard.image)) {
            String coverTag = null;
            Object tag = coverImage.getTag(R.id.home_live_card_item_cover_iv);
            if (tag != null) {
                coverTag = (String) tag;
            }
            // 已记录相同封面时不再重复加载
            if (coverTag != null && (StringUtils.isBlank(coverTag) || (coverTag.equals(cardData.liveCard.image)))) {
                Logz.tag("LiveHome").log("jdoe renderView no tag name = %s, tag = %s", cardData.liveCard.name, coverTag);
            } else {
                Logz.tag("LiveHome").log("jdoe renderView liveid = %s,name=%s, image=%s", cardData.liveCard.liveId, cardData.liveCard.name, cardData.liveCard.image);
                ImageView tmp = new WeakReference<ImageView>(coverImage).get();
                if (tmp == null) {
                    tmp = coverImage;
                }
                ImageLoaderDelegate.getInstance().loadWithOptions(cardData.liveCard.image, tmp, coverOptions);
                tmp.setTag(R.id.home_live_card_item_cover_iv, cardData.liveCard.image);
            }
            // The listener count is refreshed only on this branch, so a card with a blank image
            // keeps the previous count text.
            setTextIfChanged(listenersNumText, String.valueOf(cardData.liveCard.totalListeners));
        } else {
            Logz.tag("LiveHome").log("jdoe renderView live live_ic_default_radio_cover_shape，title=%s", cardData.liveCard.name);
            coverImage.setImageResource(R.drawable.home_main_default_voice_bg);
            coverImage.setTag(R.id.home_live_card_item_cover_iv, null);
        }
        // The host name uses its own plain tag the same way, to skip a repeated setText.
        String tag = (String) jockeyNameText.getTag();
        if (tag == null || !tag.equals(cardData.liveCard.jockey)) {
            jockeyNameText.setText(cardData.liveCard.jockey);
            jockeyNameText.setTag(cardData.liveCard.jockey);
            Logz.tag("LiveHome").log("jdoe renderView liveMediaCard.live.jockey=%s", cardData.liveCard.jockey);
        }
        // The operation badge and the bottom-left type tag each show only when their text is not
        // blank.
        if (!StringUtils.isBlank(cardData.badgeText)) {
            setVisibilityIfChanged(operationTagText, VISIBLE);
            setTextIfChanged(operationTagText, cardData.badgeText);
        } else {
            setVisibilityIfChanged(operationTagText, GONE);
        }
        if (cardData.leftBottomBadge != null && !StringUtils.isBlank(cardData.leftBottomBadge.text)) {
            typeTagText.setVisibility(VISIBLE);
            typeTagText.setText(cardData.leftBottomBadge.text);
        } else {
            typeTagText.setVisibility(GONE);
        }

        nameText.setText(cardData.liveCard.name);
    }


    private void setTextIfChanged(TextView textView, String text) {
        // Calls setText only when the current text differs from the new string.
        if (textView.getText() == null || !textView.getText().equals(text)) {
            textView.setText(text);
        }
    }


    public void bindData(LiveMediaCard liveMediaCard, OnCardClickListener listener) {
        // A null card is ignored, and the view keeps whatever it showed before.
        if (liveMediaCard == null) {
            return;
        }
        // The flagged card is still stored, so the click handler sees the flag and ignores the
        // click, while all visible content is cleared.
        if (liveMediaCard.flagged) {
            cardData = liveMediaCard;
            this.listener = listener;
            nameText.setText("");
            jockeyNameText.setText("");
            jockeyNameText.setTag(null);
            setVisibilityIfChanged(operationTagText, GONE);
            renderCover();
            updatePlayingIndicator(null);
        } else {
            cardData = liveMediaCard;
            this.listener = listener;
            renderView();
        }
    }

    /**
     * A null view is ignored, and visibility is set only when it differs.
     */
    public void setVisibilityIfChanged(final View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so scroll events reach cards on screen. On detach it
        // unregisters and drops the listener reference.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        this.listener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecyclerScrollChanged(FlagPair flagPair) {
        // Delivered on the main thread. A FlagPair whose first value is true sets isRecyclerIdle
        // to false, and false sets it to true.
        isRecyclerIdle = !flagPair.first;
    }

    public interface OnCardClickListener {
        void onCardClick(int position, LiveMediaCard liveMediaCard);
    }

    public void setLiveCardItemListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
