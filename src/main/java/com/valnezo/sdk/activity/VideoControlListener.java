/*
 * Handles the close, fullscreen and promotion-click requests of the video player on an ImageDetail
 * page. Landscape videos reach fullscreen by rotating the activity and recording the state in its
 * intent, while other videos use the player's own fullscreen mode. Every toggle reports the same
 * video_click_fullscreen action with the page's current promotion ids.
 */
package com.valnezo.sdk.activity;

import android.content.pm.ActivityInfo;

import com.valnezo.core.api.model.item.PromotionOpen;
import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.util.EventTracker;
import com.valnezo.sdk.widget.page.VideoPlayerView;

public class VideoControlListener implements VideoPlayerView.VideoFullscreenListener {
    public final ImageDetail detail;

    public final VideoPlayerView videoView;

    public final int videoWidth;

    public final int videoHeight;

    /**
     * True when the page was opened already in rotated fullscreen. It decides whether exiting
     * rotates back or leaves the player's own fullscreen.
     */
    public final boolean enteringFullscreen;

    public final PromotionOpen promotion;

    public VideoControlListener(ImageDetail detail,
                                VideoPlayerView videoView,
                                int videoWidth,
                                int videoHeight,
                                boolean enteringFullscreen,
                                PromotionOpen promotion) {
        this.detail = detail;
        this.videoView = videoView;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.enteringFullscreen = enteringFullscreen;
        this.promotion = promotion;
    }

    @Override
    public void onCloseRequested() {
        videoView.stop();
        detail.finish();
    }

    @Override
    public void onExitFullscreen(int progress) {
        // Rotating back to portrait also clears the flag and saves the progress in the intent. A
        // page built again from that intent then starts in normal mode at the same point.
        if (enteringFullscreen) {
            detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            detail.getIntent().putExtra("is_entering_video_fullscreen", false);
            detail.getIntent().putExtra("saved_video_progress", progress);
        } else {
            videoView.exitFullscreen();
        }
        ValnezoSdk.reportPromotionEvent(ImageDetail.getPromotionGuid(detail), "uaction", "video_click_fullscreen", null, ImageDetail.getPromotionRootId(detail));
    }

    @Override
    public void onEnterFullscreen(int progress) {
        // Example: 1280x720 is wider than tall, so the activity turns landscape. 720x1280, or the
        // -1x-1 default, keeps its orientation and uses the player's fullscreen instead.
        if (videoWidth > videoHeight) {
            detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            detail.getIntent().putExtra("is_entering_video_fullscreen", true);
            detail.getIntent().putExtra("saved_video_progress", progress);
        } else {
            videoView.enterFullscreen();
        }
        ValnezoSdk.reportPromotionEvent(ImageDetail.getPromotionGuid(detail), "uaction", "video_click_fullscreen", null, ImageDetail.getPromotionRootId(detail));
    }

    @Override
    public void onPromotionClick() {
        // The guid returned by EventTracker.openPromotion replaces the page's guid, so later
        // reports use it. A null promotion makes the click do nothing.
        if (promotion != null) {
            ImageDetail.setPromotionGuid(detail, EventTracker
                    .openPromotion(detail, promotion, ImageDetail.getPromotionGuid(detail),
                            "video_adclick", null, ImageDetail.getPromotionRootId(detail)));
        }
    }
}
