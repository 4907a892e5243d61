/*
 * Declares the audio engine's controls: opening a session from an address and audioPtr, starting
 * and releasing, enabling tracks, gain, speaker, echo cancellation, mode, bitrate, AudioConfig2
 * settings, recording, a frame observer and sending data; 16 of the 20 methods return an int.
 */
package app.rtc.engine;

import app.rtc.channel.AudioConfig2;

import java.util.logging.Level;

import org.webrtc.LzAudioProcessingFactory;

public interface RtcEngine2 {
    void logEvent(String name, Level level);

    int openSession(String address, long audioPtr);

    int setEnabled(boolean on);

    int setEchoCancel(boolean cancel);

    int sendData(byte[] data);

    long getTimestamp();

    int queryState(int code);

    int setGain(long key, float value);

    int setSpeaker(boolean on);

    boolean isActive();

    int setMode(int mode);

    int applyAudioConfig(AudioConfig2 osAudioConfig);

    int startRecording(String url, int vcodec, int acodec, int mux);

    int setAudioFrameObserver(LzAudioProcessingFactory.AudioFrameObserver observer);

    int startEngine();

    int setBitrate(int bitrate);

    void setDeviceId(String deviceId);

    int setTrackEnabled(long key, boolean on);

    int release();

    int getLevel();
}
