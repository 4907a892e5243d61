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

    /** The local voice, handed to the audio engine, which mixes the music and effects into it. */
    @Override
    public void onRecordFrame(short[] data, int samples) {
        AudioEngineListener listener = engineListener;
        if (listener != null) {
            listener.onRecordData(data, samples);
        }
    }
}
