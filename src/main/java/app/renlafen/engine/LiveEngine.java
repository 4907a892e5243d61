package app.renlafen.engine;

import com.dorvinia.lizhifm.renlafen.RenlaFenConstant;

/**
 * 实时音视频SDK
 */
public interface LiveEngine {
    /**
     * 设置频道模式
     */
    int setStyle(int style);

    /**
     * 初始化SDK
     */
    int startEngine();

    /**
     * 销毁SDK
     */
    int stopEngine();

    /**
     * 加入频道
     * @param channelName 频道名称
     * @param token 获取的token
     * @param uid 用户id
     */
    int joinChannel(String channelName, String token, long uid);

    /**
     * 更新token
     */
    int renewToken(String token);

    /**
     * 设置是否录音
     * @param isRecording 是否可以录音
     */
    void setRecording(boolean isRecording);

    /**
     * 设置本地媒体流静音
     * @param muted 静音状态
     */
    int setLocalVoiceMuted(boolean muted);

    /**
     * 设置远端媒体流静音
     * @param muted 静音状态
     */
    int setRemoteVoiceMuted(boolean muted);

    /**
     * 是否开启扬声器
     * @param enabled 开启状态
     */
    int setSpeakerphone(boolean enabled);

    /**
     * 静音，控制麦克风开关
     */
    int setMicMuted(boolean muted);

    /**
     * 调节录音音量
     */
    int setVoiceVolume(float volume);

    /**
     * 调节伴奏音量
     */
    int setPlaybackVolume(float volume);

    /**
     * 设置美声效果
     */
    int setConsoleType(RenlaFenConstant.SoundConsoleType type);

    /**
     * Takes an int rather than the float used by setVoiceVolume and setPlaybackVolume.
     */
    int setEffectVolume(int style);

    /**
     * Takes an integer argument, as setEffectVolume does.
     */
    int setPitch(int volume);

    /**
     * 设置背景音乐路径
     */
    int setMusicPath(String musicPath);

    /**
     * Returns nothing, unlike most setters here, so no result code reaches the caller.
     */
    void setLooping(boolean enabled);

    /**
     * 同步发送数据
     * @param info 发送的数据
     */
    int sendSyncInfo(byte[] info);

    /**
     * 获取播放器状态
     * @return 播放器状态
     */
    int getStatus();

    /**
     * 获取网络状态
     */
    int getConnectionState();

    /**
     * 获取网络类型
     */
    int getNetworkType();

    /**
     * 获取当前播放位置
     * @return 播放位置
     */
    long getPosition();

    boolean isRecording();

    /**
     * 是否加入频道
     * @return 是否加入频道
     */
    boolean isJoined();

    /**
     * 获取uid
     */
    long getLocalUid();

    /**
     * Returns an int result, while getLocalUid returns the uid itself as a long.
     */
    int setLocalUid(long uid);

    /**
     * 释放
     */
    void release();
}
