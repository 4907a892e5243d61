package app.renlafen.engine;

import com.dorvinia.lizhifm.renlafen.RenlaFenConstant;

import app.live.interactive.LatencyStats;

import java.util.List;

/**
 * 频道监听器
 */
public interface ChannelListener {
    /**
     * 加入频道
     * @param uid 用户ID
     */
    void onJoinChannelSuccess(long uid);

    /**
     * 开始播放
     */
    void onMusicPlayFinished();

    /**
     * 播放状态
     */
    void onPlayerStateChanged(RenlaFenConstant.PlayerStatus status);

    /**
     * 播放结束
     */
    void onLeaveChannelSuccess();

    /**
     * Carries no argument, unlike the join and leave callbacks, which pass the affected uid.
     */
    void onAudioEffectFinished();

    /**
     * 有用户加入频道
     * @param uid 另一个用户ID
     */
    void onUserJoined(long uid);

    /**
     * 用户离开频道
     * @param uid 离开频道的uid
     */
    void onUserOffline(long uid);

    /**
     * 同步信息回调
     */
    void onReceiveSyncInfo(byte[] data);

    /**
     * 播放的分贝回调
     * @param latencyStats 播放数据
     */
    void onAudioVolumeIndication(List<LatencyStats> latencyStats);

    /**
     * 录制的音量大小
     * @param volume 录制的音量大小
     */
    void onError(int volume);
}
