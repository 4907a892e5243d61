package com.dorvinia.lizhifm.renlafen.internal;

import app.renlafen.player.StreamConfig;

/**
 * A live stream player (RTMP or HTTP-FLV pull) as the live audio engine drives it.
 */
public abstract class RenlaFenBasePlayer {
    public enum PlayerStatusInternal {
        IDLE, DNS_RESPONSE, PREPARING, PLAYING, PAUSE, BUFFER_UNDERRUN, BUFFER_NORMAL, DISCONNECTED,
        STATE_IDLE, STATE_PREPARING, STATE_PLAYING, STATE_PAUSE
    }

    public interface PlayerListener {
        void onLivePlayerStateChanged(PlayerStatusInternal status);

        void onLivePlayerError(int errCode, String errMsg);

        default void onLivePlayerStopped() {
        }

        default void onNullStream(String url) {
        }

        default void onAudioData(byte[] data, int channelCount) {
        }
    }

    public abstract void setTimeout(int timeoutMs);

    public abstract long getDelayMs();

    public abstract String getUrl();

    public abstract void startStream(StreamConfig streamConfig);

    public abstract void setMuteState(int muteState);

    public abstract void playStream(String url);

    public abstract void mutePlayer(boolean muted);

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void release();

    public abstract void setInternalStateListener(IRtmpPlayerInternalStateListener stateListener);

    public abstract void setPlayerListener(PlayerListener listener);
}
