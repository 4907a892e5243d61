/*
 * Callback contract from one peer connection to its owner, covering local and remote SDP, ICE
 * candidates and connection changes, call and stream events, stats, text and raw data, and errors;
 * several callbacks carry a startTime value along.
 */
package app.rtc.channel;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public interface PeerEventListener {
    void onLocalDescription(SessionDescription sdp, long startTime);

    void onCallStarted(PeerSession session);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onError2(int code, String s);

    void onStreamClosed(long startTime);

    void onNegotiationNeeded();

    void onIceCandidate(IceCandidate candidate, long start);

    void onIceDisconnected(long startTime);

    void onIceConnected(long startTime);

    void onRemoteDescription(SessionDescription sdp, long startTime);

    void onStats(StatsReport[] reports);

    void onMessage(String msg);

    void onRawData(byte[] data);
}
