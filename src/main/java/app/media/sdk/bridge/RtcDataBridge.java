package app.media.sdk.bridge;

import audio.engine.AudioEngineListener;

import org.webrtc.LzAudioProcessingFactory;

/**
 * Takes the RTC engine's audio frames for the audio engine's listener.
 */
public class RtcDataBridge implements LzAudioProcessingFactory.AudioFrameObserver {
    private AudioEngineListener engineListener;

    public void setEngineListener(AudioEngineListener listener) {
        engineListener = listener;
    }
}
