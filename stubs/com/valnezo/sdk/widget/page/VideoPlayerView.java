/*
 * Stand-in for the sticker SDK's (Valnezo, not served) video player view: the platform's VideoView
 * plays the URL from the given position and reports its end; full screen is a flag the page reads.
 */
package com.valnezo.sdk.widget.page;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

public class VideoPlayerView extends VideoView {

    public interface VideoPlaybackListener {
        void onPauseClicked();

        void onPlayClicked();

        void onVideoEnded();

        void onReplayClicked();
    }

    public interface VideoFullscreenListener {
        void onCloseRequested();

        void onExitFullscreen(int progress);

        void onEnterFullscreen(int progress);

        void onPromotionClick();
    }

    private boolean fullscreen;
    private VideoFullscreenListener fullscreenListener;

    public VideoPlayerView(Context context, VideoPlaybackListener listener) {
        super(context);
        setOnCompletionListener(mp -> listener.onVideoEnded());
    }

    public void setVideoInfo(String title, int width, int height) {
    }

    public void setVideoUrl(String url, int progress) {
        setVideoURI(Uri.parse(url));
        seekTo(progress);
    }

    public void play() {
        start();
    }

    public void stop() {
        stopPlayback();
    }

    public int getProgress() {
        return getCurrentPosition();
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void enterFullscreen() {
        fullscreen = true;
    }

    public void exitFullscreen() {
        fullscreen = false;
    }

    public void restoreState(int progress, boolean playing, boolean fullscreen) {
        this.fullscreen = fullscreen;
        seekTo(progress);
        if (playing) {
            start();
        }
    }

    public void setFullscreenListener(VideoFullscreenListener listener) {
        this.fullscreenListener = listener;
    }
}
