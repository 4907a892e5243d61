/*
 * Wraps an RtmpClient for one stream URL, turns its callbacks into PlayerListener status changes,
 * errors and audio data, and keeps the last reported status so a repeated status is not sent
 * twice. playStream records the URL and calls startPlay, which builds or resets the client, sets
 * the data source with the current timeout, registers this object and the state listener, and
 * calls prepare; onPrepared then starts the client. pause, resume and stop act on that same
 * client, and release detaches and frees it.
 */
package com.dorvinia.lizhifm.renlafen.internal;

import android.content.Context;
import android.net.Uri;

import base.utils.Logger;
import lib.media.core.rtmp.RtmpClient;
import lib.media.core.rtmp.RtmpPlayer;

public class RenlaFenPlayer
        implements RtmpPlayer.RtmpPlayerListener {
    /**
     * Created by startPlay and reused there through reset; null before the first start and after a
     * successful release, and every method checks for that.
     */
    public RtmpClient client;
    public Context context;
    /**
     * Read only in startPlay, so a new value takes effect at the next stream start, not on a
     * running client.
     */
    public int timeout = 5;
    public String url;
    public PlayerListener listener;
    /**
     * Last status sent to the listener; it changes only while a listener is set, so with no
     * listener it stays at its last value.
     */
    public PlayerStatusInternal status = PlayerStatusInternal.STATE_IDLE;
    public IRtmpPlayerInternalStateListener stateListener;

    /**
     * Detaches both callbacks before stopping, so the client cannot call back into this object
     * during teardown. If any step throws, the exception is logged and client keeps its reference;
     * the two listener fields are cleared in every case.
     */
    public void release() {
        Logger.info("InteractivePlayer release");
        if (this.client != null) {
            try {
                this.client.setPlayerListener(null);
                this.client.setStateListener(null);
                this.client.stop();
                this.client.release();
                this.client = null;
            } catch (Exception e) {
                Logger.info("InteractivePlayer release exception = %s", new Object[]{e.toString()});
            }
        }
        this.listener = null;
        this.stateListener = null;
    }

    /**
     * Restarts the client and reports PREPARING rather than PLAYING; PLAYING follows only when the
     * client calls onPlaying.
     */
    public void resume() {
        Logger.info("InteractiveLPlayer resume");
        if (this.client != null) {
            this.client.start();
        }
        if ((this.listener != null) && (this.status != PlayerStatusInternal.STATE_PREPARING)) {
            this.listener.onStatusChanged(PlayerStatusInternal.STATE_PREPARING);
            this.status = PlayerStatusInternal.STATE_PREPARING;
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setStateListener(IRtmpPlayerInternalStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setTimeout(int timeout) {
        Logger.info("RenlaFenPlayer setTimeout timeout = %d", new Object[]{Integer.valueOf(timeout)});
        this.timeout = timeout;
    }

    /**
     * Stops only a playing or paused client and keeps it, without touching status or notifying the
     * listener; a later playStream with the same URL then finds a client that is neither playing
     * nor paused and rebuilds it.
     */
    public void stop() {
        Logger.info("InteractivePlayer stop");
        if (this.client != null) {
            try {
                if ((this.client.isPlaying()) || (this.client.isPaused())) {
                    this.client.stop();
                }
            } catch (Exception e) {
                Logger.error("InteractivePlayer stop %s", new Object[]{e.toString()});
            }
        }
    }

    public RenlaFenPlayer(Context context) {
        this.context = context;
    }

    /**
     * Any failure while creating, configuring or preparing the client is logged and swallowed, so
     * callers get no signal and the client may be left set but unprepared.
     */
    private void startPlay() {
        Logger.info("RenlaFenPlayer startPlay timeout = %d", new Object[]{Integer.valueOf(this.timeout)});
        try {
            if (this.client == null) {
                this.client = new RtmpClient(this.context);
            } else {
                this.client.reset();
            }
            this.client.setDataSource(this.context, Uri.parse(this.url), this.timeout);
            this.client.setPlayerListener(this);
            // The state listener is handed over only here, so setStateListener reaches a running
            // client only at the next startPlay.
            this.client.setStateListener(this.stateListener);
            this.client.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("InteractivePlayer startPlayer: %s", new Object[]{e.toString()});
        }
    }

    public long getPosition() {
        if (this.client != null) {
            return this.client.getCurrentPosition();
        }
        // No client yet, or it was released: position reads as 0.
        return 0L;
    }

    public String getUrl() {
        return this.url;
    }

    public void mutePlayer(boolean muted) {
        Logger.info("RenlaFenPlayer mutePlayer muted = %b", new Object[]{Boolean.valueOf(muted)});
        if (this.client != null) {
            this.client.setMute(muted);
        }
    }

    /**
     * Reports PAUSE whenever the status differs, even if the client was not playing.
     */
    public void pause() {
        Logger.info("InteractiveLPlayer pause");
        if ((this.client != null) && (this.client.isPlaying())) {
            this.client.pause();
        }
        if ((this.listener != null) && (this.status != PlayerStatusInternal.STATE_PAUSE)) {
            this.listener.onStatusChanged(PlayerStatusInternal.STATE_PAUSE);
            this.status = PlayerStatusInternal.STATE_PAUSE;
        }
    }

    /**
     * A first or different URL always goes through startPlay; a null URL is stored but starts
     * nothing.
     */
    public void playStream(String url) {
        Logger.info("InteractiveLivePlayer playStream url = %s", new Object[]{url});
        if ((this.url == null) || (!this.url.equals(url))) {
            this.url = url;
            if (this.url != null) {
                startPlay();
            }
        } else {
            // same url: keep a playing client, resume a paused one, otherwise restart
            try {
                if (this.client != null) {
                    if (!this.client.isPlaying()) {
                        if (this.client.isPaused()) {
                            this.client.start();
                        } else {
                            this.client.release();
                            this.client.setPlayerListener(null);
                            this.client.setStateListener(null);
                            this.client = null;
                            startPlay();
                        }
                    }
                } else {
                    startPlay();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("InteractiveLPlayer playStream exception = %s", new Object[]{e.toString()});
                // After an exception the client field may still be set, so startPlay takes its
                // reset path instead of creating a new client.
                startPlay();
            }
        }
    }

    @Override
    public void onError(String message) {
        Logger.info("InteractivePlayer onError: %s", new Object[]{message});
        if (this.listener != null) {
            // Every client error reaches the listener with the fixed code 204, whatever the
            // message says.
            this.listener.onError(204, message);
        }
    }

    @Override
    public void onAudioData(byte[] data, int size) {
        if (this.listener != null)
            this.listener.onAudioData(data, size);
    }

    @Override
    public void onPreparing() {
        if ((this.listener != null) && (this.status != PlayerStatusInternal.STATE_PREPARING)) {
            this.status = PlayerStatusInternal.STATE_PREPARING;
            this.listener.onStatusChanged(PlayerStatusInternal.STATE_PREPARING);
        }
    }

    @Override
    public void onPrepared() {
        try {
            if (this.client != null) {
                this.client.start();
            }
        } catch (Exception e) {
            Logger.error("InteractivePlayer onPrepared %s", new Object[]{e.toString()});
        }
    }

    /**
     * Codes 202 and 203 share one message, and any other code except 201 is sent with an empty
     * message; for example what = 202 gives onError(202, "Rtmp Init suc,but read data failed!")
     * and what = 500 gives onError(500, "").
     */
    @Override
    public void onPause(int what) {
        Logger.info("RenlaFenPlayer onPause what = %d", new Object[]{Integer.valueOf(what)});
        String message = "";
        switch (what) {
            case 201: {
                message = "Rtmp Init failed callback!";
                break;
            }
            case 202:
            case 203: {
                message = "Rtmp Init suc,but read data failed!";
                break;
            }
        }
        // 201 is only logged, not reported to the listener
        if (what != 201) {
            if (this.listener != null) {
                this.listener.onError(what, message);
            }
        } else {
            Logger.info("RenlaFenPlayer onPause ignore what = %d", new Object[]{Integer.valueOf(what)});
        }
    }

    @Override
    public void onPlaying() {
        if ((this.listener != null) && (this.status != PlayerStatusInternal.STATE_PLAYING)) {
            this.status = PlayerStatusInternal.STATE_PLAYING;
            this.listener.onStatusChanged(PlayerStatusInternal.STATE_PLAYING);
        }
    }

    /**
     * Statistics are dropped here; nothing is forwarded to the listener.
     */
    @Override
    public void onStats(long bufferSize, long decodedVideoSize, long renderVideoSize, int videoFps, long unused1,
                        long unused2) {
    }

    @Override
    public void onMessage(String message) {
    }

    /**
     * This class itself assigns only STATE_IDLE, STATE_PREPARING, STATE_PAUSE and STATE_PLAYING.
     */
    public enum PlayerStatusInternal {
        STATE_PLAYING, STATE_BUFFERING, STATE_PAUSE, STATE_IDLE, STATE_PREPARING, STATE_DISCONNECTED,
        STATE_BUFFER_UNDERRUN, STATE_BUFFER_NORMAL, STATE_RTMP_TRAFFIC
    }

    /**
     * Gets one call per status transition, raw audio buffers as they arrive, and error codes: 204
     * for client errors, the onPause code otherwise.
     */
    public interface PlayerListener {
        void onStatusChanged(PlayerStatusInternal status);

        void onAudioData(byte[] data, int size);

        void onError(int what, String message);
    }
}
