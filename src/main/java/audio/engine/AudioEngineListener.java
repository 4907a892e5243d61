/*
 * Callbacks an audio engine uses to report events to its owner: joins and leaves, errors, status
 * and network quality, music start and end, and raw PCM buffers. Each PCM callback passes a short
 * array together with a count, so a receiver should use the count rather than the array length.
 */
package audio.engine;

import com.dorvinia.lizhifm.audio.AudioSpeakerInfo;

public interface AudioEngineListener {
    void onMessage(String message);

    void onJoin(long uid);

    void onLeave();

    void onError(int stream);

    /**
     * The int gives how many samples in data are valid.
     */
    void onRemoteData(short[] data,int playersliceSamples);

    void onMixData(short[] data,int playerMusicDataShort);

    void onSingData(short[] playerMusicData, int playerMusicDataShort);

    void onUserUpdate(long uid, String host);

    void onFinish();

    void onVolume(int value);

    void onUserJoin(long uid, String host, boolean value);

    void onUserLeave(long uid, String host);

    void onStatus(int status);

    void onSpeakerInfo(AudioSpeakerInfo[] infos, int count);

    void onEarMonitor();

    void onMusicStart();

    void onMusicEnd();

    void onReconnect();

    void onStart();

    void onStop();

    void onConnected();

    void onLevel(int liveLevel);

    void onNetworkQuality(int quality);

    void onStreamInfo(long uid, String resolution, int profile, int fps);

    void onRecover();

    void onPrepared();

    void onRecordData(short[] in_pcm, int len);

    void onPlayData(short[] backAudioBuffer, int observedSlices);

    void onSynchroInfo(byte[] data);
}
