/*
 * Control surface for a real-time audio channel with a local music player and effects: joining and
 * leaving a channel with a client role and mode, playing, pausing and seeking music, applying
 * pitch, volume and sound-console settings to music and mic, and sending and enabling sync bytes.
 * Most calls return an int status code.
 */
package app.renlafen.engine;

import com.dorvinia.lizhifm.renlafen.RenlaFenConstant;

/**
 * 实时音视频SDK
 */
public interface LiveEngine {
    boolean isMusicPlaying();

    int setMicVolume(float volume);

    int startMusicPlay();

    int pauseMusic();

    int setMusicVolume(float volume);

    int setMicMute(boolean isMicMute);

    int muteAllRemoteAudioStream(boolean muted);

    int enableVoiceMonitor(boolean isMonitor);

    int setSoundConsoleType(RenlaFenConstant.SoundConsoleType consoleType);

    void resumeForeground();

    void setEnableHighQuality(boolean highQuality);

    int startAudioEffect();

    int pauseAudioEffect();

    int setMusicPitch(int pitch);

    int setEnableSpeakerphone(boolean enabled);

    boolean pauseAudioPlayback();

    void setEnableSyncInfo(boolean syncInfoEnabled);

    int sendSyncInfo(byte[] syncInfo);

    int setChannelMode(int mode);

    int setClientRole(int clientRole);

    int joinChannel(String appid, String channel, long uid);

    int leaveChannel();

    long getMusicDuration();

    long getMusicPosition();

    int setMusicPosition(long pos);

    int setMusicPath(String musicPath);

    int setEffectPath(String audioEffectPath);
}
