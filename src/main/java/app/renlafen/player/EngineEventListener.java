/*
 * Events the audio player reports to its owner: channel join and leave, remote users joining or
 * going offline, speaker activity, received sync bytes, finished music or effects, player state
 * and errors. The uids from AgoraEngine are unsigned 32-bit values.
 */
package app.renlafen.player;

import com.dorvinia.lizhifm.renlafen.RenlaFenConstant;

import app.live.interactive.LatencyStats;

import java.util.List;

public interface EngineEventListener {
    void onPlayerStateChanged(RenlaFenConstant.PlayerStatus status);

    void onLeaveChannelSuccess();

    void onFirstLocalAudioFrame();

    void onJoinChannelSuccess(long uid);

    void onAudioVolumeIndication(List<LatencyStats> latencyStats);

    void onReceiveSyncInfo(byte[] data);

    void onAudioEffectFinished();

    void onUserJoined(long uid);

    void onUserOffline(long uid);

    void onMusicPlayFinished();

    void onError(int err);

    void onFirstRemoteAudioFrame();
}
