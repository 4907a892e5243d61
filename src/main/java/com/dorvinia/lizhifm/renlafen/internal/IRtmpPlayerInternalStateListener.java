package com.dorvinia.lizhifm.renlafen.internal;

/**
 * What a stream player tells about its connection and its audio buffer.
 */
public interface IRtmpPlayerInternalStateListener {
    enum AudioBufferState {
        AUDIO_PLAYER_NORMAL, AUDIO_PLAYER_SPEEDUP, AUDIO_PLAYER_UNDERRUN
    }

    void onAudioBufferStateChanged(AudioBufferState state);

    void onConnectResult(boolean success, long timeoutMs);

    void onRtmpTraffic(long intervalMs);

    default void onAudioTimeDiff(long diffMs) {
    }
}
