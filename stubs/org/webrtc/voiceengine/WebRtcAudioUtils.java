package org.webrtc.voiceengine;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public final class WebRtcAudioUtils {
    static boolean webRtcAec;
    static boolean webRtcAgc;
    static boolean webRtcNs;

    private WebRtcAudioUtils() {
    }

    public static void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        webRtcAec = enable;
    }

    public static void setWebRtcBasedAutomaticGainControl(boolean enable) {
        webRtcAgc = enable;
    }

    public static void setWebRtcBasedNoiseSuppressor(boolean enable) {
        webRtcNs = enable;
    }
}
