/*
 * Mutable per-connection record: the WebRTC peer connection with its audio track and RTP sender,
 * the SSRC, timing values, closed and active flags, and byte, packet and loss counters that start
 * at zero.
 */
package app.rtc.channel;

import org.webrtc.AudioTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpSender;

public class PeerSession {
    public PeerConnection peerConnection;
    public AudioTrack audioTrack;
    public long startTime;
    public long endTime;
    public RtpSender sender;
    public long ssrc;
    public AudioRtcChannel.SdpHandler session;
    public boolean closed;
    public boolean active = true;
    public long lastStatsTime;
    public long bytesSent = 0;
    public long bytesReceived = 0;
    public long packetsLost = 0;
    public long packetCount = 0;
}
