package org.webrtc;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public class LzAudioProcessingFactory {
    /** Receives each recorded frame before it is sent; it may change the frame in place. */
    public interface AudioFrameObserver {
        void onRecordFrame(short[] data, int samples);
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

    public synchronized void registerAudioFrameObserver(AudioFrameObserver observer) {
        this.observer = observer;
    }

    public synchronized void unregisterAudioFrameObserver() {
        observer = null;
    }

    /** Runs a frame the audio device recorded through the registered observer. */
    synchronized void processRecordFrame(short[] data, int samples) {
        if (observer != null) {
            observer.onRecordFrame(data, samples);
        }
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
