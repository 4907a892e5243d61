package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the
 * in-house RTC engine calls. A connection writes an audio-only SDP offer or answer from its tracks
 * and the remote description, and once both descriptions are set it reports one relay candidate
 * (the first ICE server's address) and the ICE connection as connected. While it is connected, its
 * senders take the microphone's frames (through the audio processing) into their levels; no media
 * leaves or arrives.
 * Callbacks come on the connection's own thread, as the native engine's do.
 */
public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum KeyType { RSA, ECDSA }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;
        public RtcCertificatePem certificate;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    private static int nextId = 1;

    private final RTCConfiguration config;
    private final Observer observer;
    private final PeerConnectionFactory factory;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "webrtc-pc");
        t.setDaemon(true);
        return t;
    });
    private final List<RtpSender> senders = new ArrayList<>();
    private final List<RtpReceiver> receivers = new ArrayList<>();
    private final int id;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean connected;
    private boolean disposed;

    PeerConnection(RTCConfiguration config, Observer observer, PeerConnectionFactory factory) {
        synchronized (PeerConnection.class) {
            this.id = nextId++;
        }
        this.config = config;
        this.observer = observer;
        this.factory = factory;
    }

    public RtpSender addTrack(MediaStreamTrack track) {
        RtpSender sender = new RtpSender(track);
        senders.add(sender);
        return sender;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        boolean receive = wants(constraints, "OfferToReceiveAudio");
        String direction = senders.isEmpty() ? (receive ? "recvonly" : "inactive") : (receive ? "sendrecv" : "sendonly");
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp(direction))));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("no remote offer");
                return;
            }
            boolean remoteSends = sends(remoteDescription.description);
            boolean remoteReceives = receives(remoteDescription.description);
            boolean send = !senders.isEmpty() && remoteReceives;
            String direction = send ? (remoteSends ? "sendrecv" : "sendonly") : (remoteSends ? "recvonly" : "inactive");
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp(direction)));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            localDescription = description;
            sdpObserver.onSetSuccess();
            connectWhenReady();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            if (description == null || description.description == null || !description.description.contains("m=audio")) {
                sdpObserver.onSetFailure("no audio media in the remote description");
                return;
            }
            remoteDescription = description;
            if (receivers.isEmpty() && sends(description.description)) {
                receivers.add(new RtpReceiver(new AudioTrack("remote-audio-" + id)));
            }
            sdpObserver.onSetSuccess();
            connectWhenReady();
        });
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public List<RtpReceiver> getReceivers() {
        return Collections.unmodifiableList(new ArrayList<>(receivers));
    }

    public boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        post(() -> {
            List<StatsReport> reports = new ArrayList<>();
            double now = System.currentTimeMillis();
            for (int i = 0; i < senders.size(); i++) {
                reports.add(new StatsReport("ssrc_" + (id * 100 + i) + "_send", "ssrc", now, new StatsReport.Value[]{
                        new StatsReport.Value("bytesSent", "0"), new StatsReport.Value("packetsSent", "0"),
                        new StatsReport.Value("packetsLost", "0")}));
            }
            for (int i = 0; i < receivers.size(); i++) {
                reports.add(new StatsReport("ssrc_" + (id * 100 + 50 + i) + "_recv", "ssrc", now, new StatsReport.Value[]{
                        new StatsReport.Value("bytesReceived", "0"), new StatsReport.Value("packetsReceived", "0"),
                        new StatsReport.Value("packetsLost", "0")}));
            }
            statsObserver.onComplete(reports.toArray(new StatsReport[0]));
        });
        return true;
    }

    public void dispose() {
        disposed = true;
        factory.stopSending(senders);
        thread.shutdown();
    }

    private void connectWhenReady() {
        if (connected || localDescription == null || remoteDescription == null) {
            return;
        }
        connected = true;
        observer.onSignalingChange(SignalingState.STABLE);
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        String server = config.iceServers.isEmpty() ? "turn:127.0.0.1:3478" : config.iceServers.get(0).uri;
        String hostPort = server.substring(server.indexOf(':') + 1).split("\\?")[0];
        int colon = hostPort.lastIndexOf(':');
        String host = colon > 0 ? hostPort.substring(0, colon) : hostPort;
        String port = colon > 0 ? hostPort.substring(colon + 1) : "3478";
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:" + id + " 1 udp 41885439 " + host + " " + port + " typ relay"));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
        factory.startSending(senders);
        if (!receivers.isEmpty()) {
            RtpReceiver receiver = receivers.get(0);
            MediaStream stream = new MediaStream("remote-stream-" + id);
            stream.audioTracks.add(receiver.track);
            observer.onAddTrack(receiver, new MediaStream[]{stream});
            observer.onAddStream(stream);
        }
    }

    private void post(Runnable task) {
        if (!disposed) {
            thread.execute(task);
        }
    }

    private String sdp(String direction) {
        return "v=0\r\no=- " + id + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:0\r\na=" + direction + "\r\n"
                + "a=rtpmap:111 opus/48000/2\r\n";
    }

    private static boolean wants(MediaConstraints constraints, String key) {
        if (constraints != null) {
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
                if (pair.key.equals(key)) {
                    return "true".equals(pair.value);
                }
            }
        }
        return true;
    }

    private static boolean sends(String sdp) {
        return sdp.contains("a=sendrecv") || sdp.contains("a=sendonly");
    }

    private static boolean receives(String sdp) {
        return sdp.contains("a=sendrecv") || sdp.contains("a=recvonly");
    }
}
