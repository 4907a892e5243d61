package org.webrtc.audio;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public final class WebRtcAudioTrack {
    static int trackMode;

    private WebRtcAudioTrack() {
    }

    public static void setTrackMode(int mode) {
        trackMode = mode;
    }
}
