package org.webrtc;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public class RtpReceiver {
    public interface Observer {
        void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType);

        void OnRtpReceiveExtraInfo(byte[] extraInfo);
    }

    final AudioTrack track;
    Observer observer;

    RtpReceiver(AudioTrack track) {
        this.track = track;
    }

    public void SetObserver(Observer observer) {
        this.observer = observer;
    }
}
