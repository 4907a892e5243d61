package app.renlafen.player;

import android.net.Uri;

import com.dorvinia.lizhifm.renlafen.internal.RenlaFenBasePlayer;

import app.live.player.LivePlayerController;

/**
 * Makes the stream players of the pull types: TCP (RTMP), played by RtmpLivePlayer, and HTTP-FLV,
 * played by a LivePlayerController's HTTP thread with RtmpLivePlayer's event handling.
 */
public class PlayerFactory {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public RenlaFenBasePlayer createTcpPlayer() {
            return new RtmpLivePlayer();
        }

        public RenlaFenBasePlayer createHttpPlayer() {
            return new HttpLivePlayer();
        }
    }

    /**
     * Pulls the stream of a StreamConfig over HTTP: the URL that HTTP-DNS rewrote to a CDN node's
     * IP where there is one, else the original URL.
     */
    static final class HttpLivePlayer extends RtmpLivePlayer {
        LivePlayerController controller;

        @Override
        public void startStream(StreamConfig streamConfig) {
            stop();
            url = streamConfig.playUrl != null ? streamConfig.playUrl : streamConfig.originUrl;
            controller = new LivePlayerController();
            controller.setPlayerListener(this);
            controller.setInternalStateListener(rtmpStateListener);
            controller.init(null, Uri.parse(url), null);
        }

        @Override
        public long getDelayMs() {
            return controller != null ? controller.httpThread.getBufferSize() : 0;
        }

        @Override
        public void mutePlayer(boolean muted) {
            if (controller != null) {
                controller.httpThread.mutePlayer(muted);
            }
        }

        @Override
        public void stop() {
            if (controller != null) {
                controller.stopPlayer();
            }
        }

        @Override
        public void release() {
            stop();
            controller = null;
            super.release();
        }
    }
}
