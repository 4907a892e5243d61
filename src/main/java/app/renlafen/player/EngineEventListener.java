package app.renlafen.player;

import com.dorvinia.lizhifm.renlafen.RenlaFenConstant;

import app.live.interactive.LatencyStats;

import java.util.List;

/**
 * Callbacks that AgoraEngine forwards. Calls arrive only while a listener is set, and stop()
 * clears it.
 */
public interface EngineEventListener {
    void onStatus(RenlaFenConstant.PlayerStatus status);

    void onStart();

    void onLeave();

    void onJoin(long uid);

    void onSpeakerInfo(List<LatencyStats> latencyStats);

    void onSynchroInfo(byte[] data);

    void onEffectFinished();

    void onUserUpdate(long uid);

    void onUserLeave(long uid);

    void onStop();

    void onError(int err);

    void onEarMonitor();
}
