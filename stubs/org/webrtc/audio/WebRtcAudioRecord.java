package org.webrtc.audio;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public final class WebRtcAudioRecord {
    static int recordMode;

    private WebRtcAudioRecord() {
    }

    public static void setRecordMode(int mode) {
        recordMode = mode;
    }
}
