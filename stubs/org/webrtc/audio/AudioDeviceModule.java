package org.webrtc.audio;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public interface AudioDeviceModule {
    void setSpeakerMute(boolean mute);

    void release();

    /** Records the microphone in 10 ms frames on a thread of its own, handing each to sink, until stopRecording. */
    void startRecording(java.util.function.ObjIntConsumer<short[]> sink);

    void stopRecording();
}
