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

    /** The local level, 127 for silence: no audio device records here. */
    public int getAudioLevel() {
        return 127;
    }
}
