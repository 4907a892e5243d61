package org.webrtc.voiceengine;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public final class WebRtcAudioManager {
    static boolean openSlesBlacklisted;

    private WebRtcAudioManager() {
    }

    public static void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
        openSlesBlacklisted = enable;
    }
}
