/*
 * Two danmu layouts serve as a left and a right channel, drawn at per-channel horizontal offsets.
 * Callers choose a channel with getEmptyChannle or getMinLizhiChannel, then call showDanmu, which
 * marks the channel taken and binds the data. The shared layoutListener passes layout events on to
 * the external DanmuListener. When a channel's state changes, it either slides the right layout to
 * the left margin or frees the channel and, on closing, swaps the two array entries. pause sets
 * the flag that blocks the slide and dismisses both channels.
 */
package com.alletec.redmarch.live.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.gift.model.GiftPanelState;
import app.ui.view.ViewUtils;
import com.alletec.redmarch.gift.view.LiveLizhiText;
import com.dorvinia.lizhifm.lzlogan.Logz;

/**
 * 描述：  弹幕容器：包括两个弹幕layout
 */
public class LiveDanmuContainer extends FrameLayout {
    public final static int CHANNEL_LEFT = 0;   //左边的弹幕通道
    public final static int CHANNEL_RIGHT = 1;  //右边的弹幕通道

    public long liveId;
    public boolean paused;                 //暂停状态，不再接受和展现弹幕

    /**
     * A true entry marks the channel as taken: showDanmu sets it, and it returns to false on a
     * state change or when getEmptyChannle finds the layout holds no danmu.
     */
    public Boolean[] channelEmpty = new Boolean[]{false, false};//控制弹幕通道么有弹幕，是否能接受弹幕展现
    /**
     * The array position, not the child view order, decides which layout is the left or right
     * channel, because closing a channel swaps the entries.
     */
    public LiveDanmuLayout[] layouts = new LiveDanmuLayout[2]; // 弹幕的两个layouts，支持轮换

    public int channelWidth;
    public int channelGap;

    public DanmuListener listener;
    /**
     * 通道的监听
     */
    public LiveDanmuLayout.LiveDanmuListener layoutListener = new LiveDanmuLayout.LiveDanmuListener() {
        // Layout events are renamed on the way out: show becomes onChannelEmpty, count becomes
        // onDanmuDismissed, and update becomes onDanmuSelected.
        @Override
        public void onDanmuShow(int index) {
            if (listener != null) {
                listener.onChannelEmpty(index);
            }
        }

        @Override
        public void onDanmuCount(int index, int count) {
            if (listener != null) {
                listener.onDanmuDismissed(index, count);
            }
        }

        @Override
        public void onDanmuUpdate(int index, GiftPanelState danmu) {
            if (listener != null) {
                listener.onDanmuSelected(danmu);
            }
        }

        @Override
        public void onDanmuStateChanged(boolean closing, int index) {
            //如果状态切换
            boolean successed = false;
            // A slide is tried only when the container is not paused, the event is for the left
            // channel, and either the right layout has a firework pending or the listener asks to
            // intercept.
            boolean needSlide = !paused && index == CHANNEL_LEFT &&
                    (layouts[CHANNEL_RIGHT].isFireWorkPending() || (listener != null && listener.shouldIntercept()));
            // If no slide is needed or slideToMargin fails, the channel is freed, and on closing
            // the entries swap so the former right layout becomes the left channel. Example: the
            // left channel closes with nothing pending, so channelEmpty[0] becomes false, the
            // layouts swap, and onChannelResult(0, false) is sent.
            if (!needSlide || !layouts[CHANNEL_RIGHT].slideToMargin(CHANNEL_LEFT, channelOffset(CHANNEL_LEFT))) {
                channelEmpty[index] = false;
                if (closing) {
                    LiveDanmuLayout layout = layouts[0];
                    layouts[0] = layouts[1];
                    layouts[1] = layout;
                }
            } else {
                // After a successful slide, neither channelEmpty nor the array changes, and the
                // result is reported as true.
                successed = true;
            }

            if (listener != null) {
                listener.onChannelResult(index, successed);
            }
        }

        @Override
        public boolean onDanmuCheck(int index) {
            return false;
        }
    };

    public LiveDanmuContainer(Context context) {
        this(context, null);
    }

    public LiveDanmuContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveDanmuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        System.currentTimeMillis();

        paused = false;
        layouts[0] = new LiveDanmuLayout(getContext());
        layouts[1] = new LiveDanmuLayout(getContext());

        layouts[0].setLiveDanmuListener(layoutListener);
        layouts[1].setLiveDanmuListener(layoutListener);
        // Both layouts start hidden. Because it is added second, layouts[1] is drawn above
        // layouts[0] at first.
        layouts[0].setVisibility(GONE);
        layouts[1].setVisibility(GONE);

        addView(layouts[0]);
        addView(layouts[1]);

        channelWidth = ViewUtils.dpToPx(getContext(), 30.0F);
        channelGap = ViewUtils.dpToPx(getContext(), 5.0F);
    }

    public void setListener(DanmuListener listener) {
        this.listener = listener;
    }

    public void setLiveId(long id) {
        liveId = id;
        if (layouts == null) {
            return;
        }
        for (LiveDanmuLayout layout : layouts) {
            layout.setLiveId(id);
        }
    }

    public void setMiniDanmu(boolean miniDanmu) {
        if (layouts == null || layouts.length <= 0) {
            return;
        }
        for (LiveDanmuLayout layout : layouts) {
        }
    }

    private int channelOffset(int index) {
        // Example: with a 30 dp width and a 5 dp gap, index 0 gives 0 and index 1 gives 35 dp,
        // converted to pixels.
        return index * (channelWidth + channelGap);
    }

    public boolean offerDanmu(int index, long liveId, long propId) {
        // index must be CHANNEL_LEFT or CHANNEL_RIGHT; any other value throws
        // ArrayIndexOutOfBoundsException, as it does in the other index-taking methods.
        return layouts[index].updateIfSameId(liveId, propId);
    }

    public boolean canPlaceAt(int index, int price) {
        return layouts[index].isPropSumLess(price);
    }

    public int getEmptyChannle() {
        // A layout with no liveDanmu counts as free even if its flag says taken, which corrects
        // stale flags before choosing. The left channel is preferred, and -1 means both are taken.
        if (layouts[CHANNEL_LEFT].liveDanmu == null) {
            channelEmpty[CHANNEL_LEFT] = false;
        }
        if (layouts[CHANNEL_RIGHT].liveDanmu == null) {
            channelEmpty[CHANNEL_RIGHT] = false;
        }

        if (!channelEmpty[CHANNEL_LEFT]) {
            return CHANNEL_LEFT;
        } else if (!channelEmpty[CHANNEL_RIGHT]) {
            return CHANNEL_RIGHT;
        } else {
            return -1;
        }
    }

    public LiveDanmuLayout[] getLiveDanmuLayouts() {
        return layouts;
    }

    public int getMinLizhiChannel() {
        // Ties go to the left channel.
        if (layouts[0].getCurrLizhiCount() <= layouts[1].getCurrLizhiCount()) {
            return CHANNEL_LEFT;
        } else {
            return CHANNEL_RIGHT;
        }
    }

    public void dispatchDanmu(long liveId, long propId) {
        // Stops at the first layout that reports a match, so the right layout is checked only when
        // the left one does not match.
        if (layouts[CHANNEL_LEFT].dismissIfSameId(liveId, propId)) {
            return;
        }
        layouts[CHANNEL_RIGHT].dismissIfSameId(liveId, propId);
    }

    public void dismissAllChannels() {
        Logz.tag("test_danmu_bug").log("dismissAllChannel");
        layouts[CHANNEL_LEFT].dismiss();
        layouts[CHANNEL_RIGHT].dismiss();
    }

    public void dismissChannel(int channelIndex) {
        Logz.tag("test_danmu_bug").logFormat("dismissChannel index: %d", channelIndex);
        layouts[channelIndex].dismiss();
    }

    public void dismissForceAllChannels() {
        Logz.tag("test_danmu_bug").log("dismissForceAllChannel");
        layouts[CHANNEL_LEFT].timeOutDismiss();
        layouts[CHANNEL_RIGHT].timeOutDismiss();
    }

    /**
     * True only when both layouts are showing a danmu.
     */
    public boolean isAllChannelBusy() {
        return !layouts[CHANNEL_LEFT].isIdle() && !layouts[CHANNEL_RIGHT].isIdle();
    }

    public boolean isChannelBusy(int channelIndex) {
        return !layouts[channelIndex].isIdle();
    }


    public boolean isPausedState(boolean any) {
        // With any true, only the left layout's enabled state counts; otherwise both layouts must
        // be disabled.
        return any ? !layouts[0].isDanmuEnabled() : (!layouts[0].isDanmuEnabled() && !layouts[1].isDanmuEnabled());
    }

    public boolean hasDanmuOfLive(long liveId) {
        for (LiveDanmuLayout layout : layouts) {
            // Matches by comparing the danmu's timestamp field with the given liveId.
            if (layout.liveDanmu != null && layout.liveDanmu.timestamp == liveId) {
                return true;
            }
        }
        return false;
    }

    public void resume() {
        // Only clears the flag; the dismissed channels stay empty until showDanmu binds new data.
        paused = false;
    }

    public void pause() {
        // The flag is set before dismissing, so any state-change callback that runs afterwards
        // skips the slide.
        paused = true;
        dismissAllChannels();
    }

    /**
     * 弹幕展现在指定的弹幕通道
     */
    public void showDanmu(GiftPanelState giftPanelState, int index) {
        // The layout is given its index so its callbacks report this channel, and the channel is
        // marked taken before the data is bound.
        layouts[index].setIndex(index);
        channelEmpty[index] = true;
        layouts[index].bindDanmu(giftPanelState, channelOffset(index));
    }

    public void setDanmuLayoutBackgroundColor(int color) {
        layouts[0].setDanmuLayoutBackgroundColor(color);
        layouts[1].setDanmuLayoutBackgroundColor(color);
    }

    public void setFireWorkListener(LiveLizhiText.FireWorkCallback listener) {
        layouts[0].setShowFireWorkListener(listener);
        layouts[1].setShowFireWorkListener(listener);
    }

    /**
     * A do-nothing DanmuListener. Its shouldIntercept returns false, so it never forces a slide.
     */
    public static class EmptyListener implements DanmuListener {
        @Override
        public void onDanmuDismissed(int index, int count) {
        }

        @Override
        public void onChannelResult(int index, boolean slide) {
        }

        @Override
        public void onDanmuSelected(GiftPanelState danmuInfo) {
        }

        @Override
        public boolean shouldIntercept() {
            return false;
        }

        @Override
        public void onChannelEmpty(int index) {
        }
    }

    /**
     * 弹幕状态相关的callback
     */
    public interface DanmuListener {

        void onDanmuDismissed(int index, int count);

        void onChannelResult(int index, boolean slide);

        void onDanmuSelected(GiftPanelState danmuInfo);

        boolean shouldIntercept();

        void onChannelEmpty(int index);
    }
}
