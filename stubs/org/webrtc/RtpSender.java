package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public class RtpSender {
    final MediaStreamTrack track;
    /** Extra data put on the outgoing RTP packets (there is no media path, so it is only kept). */
    final List<byte[]> extraInfo = new ArrayList<>();

    RtpSender(MediaStreamTrack track) {
        this.track = track;
    }

    public void addExtraInfoToRtp(byte[] data) {
        extraInfo.add(data);
    }

    private double sumOfSquares;
    private long sampleCount;

    synchronized void measure(short[] data, int samples) {
        for (int i = 0; i < samples; i++) {
            sumOfSquares += (double) data[i] * data[i];
        }
        sampleCount += samples;
    }

    /**
     * The level of what was sent since the last call, in -dBov (0 loudest, 127 silence), as RFC
     * 6464 gives it: the RMS of the samples against full scale.
     */
    public synchronized int getAudioLevel() {
        double rms = sampleCount == 0 ? 0 : Math.sqrt(sumOfSquares / sampleCount) / 32768;
        sumOfSquares = 0;
        sampleCount = 0;
        return rms <= 0 ? 127 : (int) Math.max(0, Math.min(127, Math.round(-20 * Math.log10(rms))));
    }
}
