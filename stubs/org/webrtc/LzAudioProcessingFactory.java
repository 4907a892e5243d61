package org.webrtc;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public class LzAudioProcessingFactory {
    /** Receives the engine's audio frames (none come here: there is no audio device). */
    public interface AudioFrameObserver {
    }

    private AudioFrameObserver observer;
    private boolean released;
    boolean aec;
    boolean ns;
    boolean drc;
    float preGain;
    float postGain;
    boolean outResample;

    public void applyOptions(boolean aec, boolean ns, boolean drc, float preGain, float postGain) {
        this.aec = aec;
        this.ns = ns;
        this.drc = drc;
        this.preGain = preGain;
        this.postGain = postGain;
    }

    public void enableOutResample(boolean enable) {
        outResample = enable;
    }

    public void registerAudioFrameObserver(AudioFrameObserver observer) {
        this.observer = observer;
    }

    public void unregisterAudioFrameObserver() {
        observer = null;
    }

    /** No native processor stands behind this factory. */
    public long getNativeAudioProcessing() {
        return 0L;
    }

    public void release() {
        released = true;
        observer = null;
    }
}
