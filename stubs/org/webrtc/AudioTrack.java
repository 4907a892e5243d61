package org.webrtc;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public class AudioTrack extends MediaStreamTrack {
    private double volume = 1.0;
    private int jitterMin;
    private int jitterMax;

    AudioTrack(String id) {
        super(id);
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    /** The bounds of the jitter buffer delay, in ms. */
    public void setJbdelayLimit(int minDelayMs, int maxDelayMs) {
        jitterMin = minDelayMs;
        jitterMax = maxDelayMs;
    }

    /** The level as the engine gives it, 127 for silence (no device, so nothing is heard). */
    public int getAudioLevel() {
        return 127;
    }
}
