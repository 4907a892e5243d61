/*
 * Reports each playback action of the video player as a uaction promotion event, with pause, play,
 * end and replay each mapped to their own action name. The guid and root id are read from the
 * ImageDetail when each event happens. A guid replaced after a promotion click is therefore used
 * from then on.
 */
package com.valnezo.sdk.activity;

import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.widget.page.VideoPlayerView;

public class VideoEventListener
        implements VideoPlayerView.VideoPlaybackListener {

    /**
     * 宿主，它是一个详情页实例
     */
    public final ImageDetail detail;

    /**
     * 新建一个监听者对象
     *
     * @param detail 详情页
     */
    public VideoEventListener(ImageDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onPauseClicked() {
        ValnezoSdk.reportPromotionEvent(ImageDetail.getPromotionGuid(detail), "uaction", "video_click_pause", null, ImageDetail.getPromotionRootId(detail));
    }

    @Override
    public void onPlayClicked() {
        ValnezoSdk.reportPromotionEvent(ImageDetail.getPromotionGuid(detail), "uaction", "video_click_play", null, ImageDetail.getPromotionRootId(detail));
    }

    @Override
    public void onVideoEnded() {
        ValnezoSdk.reportPromotionEvent(ImageDetail.getPromotionGuid(detail), "uaction", "video_end", null, ImageDetail.getPromotionRootId(detail));
    }

    @Override
    public void onReplayClicked() {
        ValnezoSdk.reportPromotionEvent(ImageDetail.getPromotionGuid(detail), "uaction", "video_click_replay", null, ImageDetail.getPromotionRootId(detail));
    }
}
