/*
 * Runs the audio side of a WebRTC session. One sending peer connection carries the local capture
 * track, and any number of receiving connections each play one remote stream, all over relay
 * candidates from the configured TURN server. All WebRTC work is posted to one static
 * single-thread executor, so factory setup from the constructor, connection creation, SDP handling
 * and teardown run one at a time in the order they were posted. Sessions live in peerStates keyed
 * by handle id, and remoteToLocalIds maps a remote user id to that handle for the volume, mute and
 * jitter controls. Incoming SDP is rewritten before it is applied, results return through
 * PeerEventListener callbacks, and ICE, error and statistics events are posted through
 * RdsReporter.
 */
package app.rtc.channel;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.dorvinia.lizhifm.rds.RdsParam;

import app.rtc.engine.AudioStats;

import h.j0.d.e.netdiag.RdsReporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CalledByNative;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.LzAudioProcessingFactory;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtcCertificatePem;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.WebRtcAudioRecord;
import org.webrtc.audio.WebRtcAudioTrack;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class AudioRtcChannel {
    public static final String TAG = "RtcPcChannel";
    /**
     * Static, so every instance shares this one worker thread. Because it runs tasks in submission
     * order, a task can rely on state set by one posted before it; the constructor's init task and
     * publish() both depend on this.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Stream id given to the single local track built by createLocalAudioTrack.
     */
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    /**
     * Added as an optional constraint to every peer connection in initConstraints.
     */
    public static final String DTLS_SRTP_KEY = "DtlsSrtpKeyAgreement";

    /**
     * Capture source handed to the audio device module. It is read only in
     * createAudioDeviceModule2, which runs when the factory is built, so a later change waits
     * until destroy() and a rebuild.
     */
    public int audioSourceType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    /**
     * Default for whether the SDP rewriters add NACK feedback lines; onSubscriberRemoteJsep
     * overrides it to false for a subscription whose remote log id is publisher_self.
     */
    public boolean nackEnabled = true;

    /**
     * Written into the setlossrateself parameter of the fmtp line built by applyOpusFmtp.
     */
    public int lossRateSelf = 1;
    /**
     * Written into the inbandfeclossrate parameter of the same fmtp line.
     */
    public int inbandFecLossRate = 50;

    /**
     * These four keys are added together, each set to false, only when
     * config.disableAudioProcessing is on.
     */
    public static final String ECHO_CANCELLATION_KEY = "googEchoCancellation";
    public static final String AUTO_GAIN_CONTROL_KEY = "googAutoGainControl";
    public static final String HIGHPASS_FILTER_KEY = "googHighpassFilter";
    public static final String NOISE_SUPPRESSION_KEY = "googNoiseSuppression";

    /**
     * Created in initFactory and built into the factory, released in destroy after the factory is
     * disposed; setSpeakerMute acts on it directly.
     */
    public AudioDeviceModule audioDeviceModule;

    /**
     * Null until the constructor's posted init task runs, and null again after destroy;
     * initPeerConnectionFactory builds it only while it is null.
     */
    public PeerConnectionFactory factory;
    public final Context context;
    /**
     * Processing module built into the factory. The option, resample and frame-observer setters
     * reach it through posted tasks and do nothing while it is null.
     */
    public LzAudioProcessingFactory audioProcessingFactory;
    public AudioConfig config;

    public PeerEventListener callListener;

    /**
     * Every live connection keyed by its handle id (startId). Subscribers are added when created;
     * the publisher is added only once onPublisherRemoteJsep puts it in.
     */
    public ConcurrentHashMap<Long, PeerSession> peerStates;
    /**
     * Maps a remote user id (endId) to the handle id of the subscriber session playing that user.
     * Callers lock on the map itself, so the size-then-iterate in getAudioVolumeIndication sees
     * the same set as other locked callers.
     */
    public ConcurrentHashMap<Long, Long> remoteToLocalIds;
    /**
     * The one sending session, marked closed = true. createPublisherConnection replaces it, and
     * closeAll keeps the object with its connection nulled.
     */
    public PeerSession publisherState;

    /**
     * Last candidate gathered by any connection of this channel. While it is null, the next
     * candidate also triggers a turnTimeoutMs report; closeAll resets it.
     */
    public IceCandidate localIceCandidate;
    // Local stream
    public AudioTrack localAudioTrack;
    public AudioTrack spareAudioTrack;
    /**
     * Kept so destroy can dispose the source behind localAudioTrack.
     */
    private AudioSource localAudioSource;
    /**
     * Remote user id of this client's own published stream, set by onPublisherJoined. collectStats
     * skips receive stats for a subscription with this id.
     */
    public long publisherId;
    public long pendingId;
    public long roomId;

    /**
     * Filled once per factory build by initConstraints and reused for every connection, the local
     * source, and every offer and subscriber answer.
     */
    public MediaConstraints peerConstraints;
    public MediaConstraints audioConstraints;
    public MediaConstraints offerConstraints;

    /**
     * Flattens a legacy stats report into name-to-value strings; a repeated name keeps its last
     * value.
     */
    private Map<String, String> toStatsMap(final StatsReport report) {
        Map<String, String> reportMap = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            reportMap.put(value.name, value.value);
        }

        return reportMap;
    }

    // Mangle SDP to include stereo
    private String applyStereoSdp(String sdp, int channelNumber, boolean nackEnabled) {
        // Splits on CRLF and rebuilds the text, appending CRLF to each line, so the output always
        // ends with CRLF. A line starting with a=fmtp:111 gets ;stereo=N appended and, when
        // nackEnabled, is followed by an a=rtcp-fb:111 nack line. For example, a=fmtp:111
        // minptime=10;useinbandfec=1 with channelNumber 1 becomes a=fmtp:111
        // minptime=10;useinbandfec=1;stereo=1 followed by the nack line. All other lines pass
        // through unchanged.
        String newSdp = "";
        String rtcpfb = "";
        if (nackEnabled == true) {
            rtcpfb = "a=rtcp-fb:111 nack\r\n";
        }
        String[] lines = sdp.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            // indexOf == 0 is a prefix test, so only lines that begin with the payload 111 fmtp
            // attribute match.
            if (lines[i].indexOf("a=fmtp:111") == 0) {
                newSdp += lines[i] + String.format(Locale.ENGLISH, ";stereo=%d\r\n", channelNumber) + rtcpfb;
            } else {
                newSdp += lines[i] + "\r\n";
            }
        }

        return newSdp;
    }

    // Mangle SDP to change opus fmtp
    private String applyOpusFmtp(
            String sdp, int sampleRate, int bitrate, int useDtx, int channelNumber, boolean nackEnabled) {
        // Keeps every input line and inserts the built block right after each line starting with
        // a=rtpmap:111. The block is the optional transport-cc and nack feedback lines, then one
        // fmtp line. Take sampleRate 48000, bitrate 64000, useDtx 0 and channelNumber 0 with the
        // default loss fields. The line reads a=fmtp:111
        // minptime=10;useinbandfec=1;maxplaybackrate=48000;maxaveragebitrate=64000;usedtx=0;stereo=0;setlossrateself=1;inbandfeclossrate=50;
        // and ends with a semicolon. Without an rtpmap:111 line, the lines come back unchanged.
        String newSdp = "";
        String rtcpfb = "";
        if (nackEnabled == true) {
            rtcpfb = "a=rtcp-fb:111 transport-cc\r\n"
                    + "a=rtcp-fb:111 nack\r\n";
        }
        // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale is.
        String opusFmtp = rtcpfb + String.format(Locale.ENGLISH,
                "a=fmtp:111 minptime=10;useinbandfec=1;maxplaybackrate=%d;maxaveragebitrate=%d;usedtx=%d;stereo=%d;setlossrateself=%d;inbandfeclossrate=%d;",
                sampleRate, bitrate, useDtx, channelNumber, lossRateSelf, inbandFecLossRate);
        String[] lines = sdp.split("\r\n");
        for (int i = 0; i < lines.length; i++) {
            newSdp += lines[i] + "\r\n";
            if (lines[i].indexOf("a=rtpmap:111") == 0) {
                newSdp += opusFmtp + "\r\n";
            }
        }

        return newSdp;
    }

    /**
     * Receives connection events for one PeerSession, bound through setPeerState right after the
     * connection is created. Callbacks arrive on WebRTC's threads. Those that touch session state
     * or the listener hop onto the channel executor, while the logging-only ones run in place. The
     * session's closed flag picks pub or sub in logs and iceType 1 or 2 in reports.
     */
    public class PeerObserver implements PeerConnection.Observer {
        public PeerSession peerState;

        public void setPeerState(PeerSession peerState) {
            this.peerState = peerState;
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Logging.d(TAG, "SignalingState: " + newState  + " -- " + peerState.startTime);
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            // Handled on the executor so listener calls and session changes are serialized with
            // the rest of the channel.
            executor().execute(new Runnable() {
                @Override
                public void run() {
                    Logging.d(TAG, "IceConnectionState: " + newState + " -- " + (peerState.closed ? "pub" : "sub"));
                    if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                        if (getCallListener(AudioRtcChannel.this) != null) {
                            getCallListener(AudioRtcChannel.this).onIceConnected(peerState.startTime);
                        }
                        int iceType = peerState.closed ? 1 : 2;
                        // The timed report is sent only while active is set. The finally clears
                        // active even if building or posting the report throws, so later CONNECTED
                        // transitions of this session skip it. iceTimeoutMs counts from the
                        // creation time stored in ssrc: a session created at T ms that connects at
                        // T+1500 reports 1500.
                        if (peerState.active) {
                            long iceTimeoutMs = System.currentTimeMillis() - peerState.ssrc;
                            try {
                                try {
                                    RdsParam param = RdsParam.create("turnIP", config.turnUrl);
                                    param.put("iceTimeoutMs", iceTimeoutMs);
                                    param.put("info", "ice connected");
                                    param.put("result", 1);
                                    param.put("iceType", iceType);
                                    RdsReporter.postEvent2("EVENT_AUDIO_RTC_ICE", param);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } finally {
                                peerState.active = false;
                            }
                        }
                        // Sent on every CONNECTED transition with iceStatus 0; the DISCONNECTED
                        // and FAILED branches send 1 and 2. handleId carries the session's
                        // startTime.
                        try {
                            RdsParam param = RdsParam.create("turnIP", config.turnUrl);
                            param.put("iceType", peerState.closed ? 1 : 2);
                            param.put("iceStatus", 0);
                            param.put("handleId", peerState.startTime);
                            param.put("info", "ice connected");
                            RdsReporter.postEvent2("EVENT_AUDIO_RTC_ICE", param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        if (getCallListener(AudioRtcChannel.this) != null) {
                            getCallListener(AudioRtcChannel.this).onIceDisconnected(peerState.startTime);
                        }
                        try {
                            RdsParam param = RdsParam.create("turnIP", config.turnUrl);
                            param.put("iceType", peerState.closed ? 1 : 2);
                            param.put("iceStatus", 1);
                            param.put("handleId", peerState.startTime);
                            param.put("info", "ice disconnected");
                            RdsReporter.postEvent2("EVENT_AUDIO_RTC_ICE", param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                        // FAILED reaches the listener as error 2000; nothing here tries to
                        // reconnect.
                        if (getCallListener(AudioRtcChannel.this) != null) {
                            getCallListener(AudioRtcChannel.this).onError2(2000, "ICE connection fail");
                        }
                        try {
                            RdsParam param = RdsParam.create("turnIP", config.turnUrl);
                            param.put("iceType", peerState.closed ? 1 : 2);
                            param.put("iceStatus", 2);
                            param.put("handleId", peerState.startTime);
                            param.put("info", "ice failed");
                            RdsReporter.postEvent2("EVENT_AUDIO_RTC_ICE", param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logging.e(TAG, "ICE connection fail");
                    }
                }
            });
        }

        @Override
        @CalledByNative("Observer")
        public void onConnectionChange(final PeerConnection.PeerConnectionState newState) {
            PeerConnection.Observer.super.onConnectionChange(newState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Logging.d(TAG, "IceConnectionReceiving changed to " + receiving + " -- " + peerState.startTime);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            Logging.d(TAG, "IceGatheringState: " + newState + " -- " + peerState.startTime);
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            // The listener call is posted to the executor, but the timing report and the
            // localIceCandidate update below run on the callback thread.
            Logging.i(TAG, "onIceCandidate - " + peerState.startTime);
            if (getCallListener(AudioRtcChannel.this) != null) {
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        getCallListener(AudioRtcChannel.this).onIceCandidate(candidate, peerState.startTime);
                    }
                });
            }

            int iceType = peerState.closed ? 1 : 2;
            // localIceCandidate is shared by all sessions. Only the first candidate after
            // construction or closeAll, from whichever connection gathers it, produces the
            // turnTimeoutMs report. With RELAY-only ICE, that value is the time from session
            // creation to its first relay candidate.
            if (getLocalIceCandidate(AudioRtcChannel.this) == null) {
                long turnTimeoutMs = System.currentTimeMillis() - peerState.ssrc;
                try {
                    RdsParam param = RdsParam.create("turnIP", config.turnUrl);
                    param.put("iceType", iceType);
                    param.put("turnTimeoutMs", turnTimeoutMs);
                    param.put("info", candidate.sdp);
                    RdsReporter.postEvent2("EVENT_AUDIO_RTC_ICE", param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setLocalIceCandidate(AudioRtcChannel.this, candidate);
        }


        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            // Forwarded on the executor, and only when a listener is set at callback time.
            if (getCallListener(AudioRtcChannel.this) != null) {
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        getCallListener(AudioRtcChannel.this).onIceCandidatesRemoved(candidates);
                    }
                });
            }

        }

        @Override
        public void onAddStream(final MediaStream stream) {
            Logging.i(TAG, "onAddStream: " + (peerState.closed ? "pub" : "sub"));
            // A stream is adopted only when it has exactly one audio track. That track becomes
            // peerState.audioTrack, the one the volume, mute, jitter and level methods use.
            executor().execute(new Runnable() {
                @Override
                public void run() {
                    Logging.d(TAG, "========onAddStream========");
                    Logging.d(TAG, "the number of remote audio: " + stream.audioTracks.size());
                    if (stream.audioTracks.size() == 1) {
                        AudioTrack remoteAudioTrack = stream.audioTracks.get(0);
                        if (remoteAudioTrack != null) {
                            try {
                                remoteAudioTrack.setEnabled(true);
                                peerState.audioTrack = remoteAudioTrack;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Logging.d(TAG, "add audio track");
                    }
                }
            });
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            executor().execute(new Runnable() {
                @Override
                public void run() {
                    // Once cleared, those methods return their failure result for this session.
                    peerState.audioTrack = null;
                }
            });
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            Logging.d(TAG, "New Data channel " + dc.label());
        }

        @Override
        public void onRenegotiationNeeded() {
            Logging.d(TAG, "onRenegotiationNeeded");
        }

        @Override
        @CalledByNative("Observer")
        public void onTrack(RtpTransceiver transceiver) {
            PeerConnection.Observer.super.onTrack(transceiver);
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            Logging.d(TAG, "onAddTrack: " + mediaStreams[0].toString());
        }
    }

    /**
     * Observer for the offer, answer and description calls of one PeerSession, stored in its
     * session field. onCreateSuccess applies the created SDP as the local description.
     * onSetSuccess works out which step just finished from which descriptions are now present, and
     * tells the listener at the right point for publisher and subscriber. Failures are only logged
     * and reported as errors 801 and 802.
     */
    public class SdpHandler implements SdpObserver {
        public final AudioRtcChannel outer = AudioRtcChannel.this;
        /**
         * Last SDP created through this handler; onSetSuccess passes it to the listener.
         */
        public SessionDescription description;
        public PeerSession peerState;

        public static PeerSession getPeerState(SdpHandler sdpHandler) {
            return sdpHandler.peerState;
        }

        public void setPeerState(PeerSession peerState) {
            this.peerState = peerState;
        }

        @Override
        public void onCreateSuccess(final SessionDescription desc) {
            Logging.d(TAG, "SDP on create success");
            // Copied before the hop to the executor, so onSetSuccess later hands over exactly the
            // SDP that was set locally.
            description = new SessionDescription(desc.type, desc.description);
            final SessionDescription descriptionCopy = description;
            executor().execute(new Runnable() {
                @Override
                public void run() {
                    // If the connection was closed between creation and this task, peerConnection
                    // is null and the SDP is dropped.
                    if (peerState.peerConnection != null) {
                        Logging.d(TAG, "Set local SDP from " + descriptionCopy.type);
                        peerState.peerConnection.setLocalDescription(peerState.session, descriptionCopy);
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor().execute(new Runnable() {
                @Override
                public void run() {
                    PeerConnection peerConnection = peerState.peerConnection;
                    if (peerConnection == null) {
                        return;
                    }

                    // closed marks the publisher. Its offer is set locally before any remote SDP
                    // exists, so a missing remote description means the offer is ready to send;
                    // the answer applied later lands in the else branch.
                    if (peerState.closed) {
                        // For publisher connection
                        if (peerConnection.getRemoteDescription() == null) {
                            // We've just set our local SDP so time to send it.
                            Logging.i(TAG, "Local SDP set succesfully -- " + peerState.startTime);
                            if (getCallListener(AudioRtcChannel.this) != null) {
                                getCallListener(AudioRtcChannel.this).onLocalDescription(description, peerState.startTime);
                            }
                        } else {
                            // We've just set remote SDP - do nothing for now.
                            Logging.i(TAG, "Remote SDP set succesfully -- " + peerState.startTime);
                        }
                    } else {
                        // For subscriber connection
                        if (peerConnection.getLocalDescription() != null) {
                            // A subscriber applies the remote offer first and then its own answer.
                            // A present local description therefore means the answer was just set,
                            // and that answer, held in description, goes to onRemoteDescription.
                            Logging.i(TAG, "answer Local SDP set succesfully -- " + peerState.startTime);
                            if (getCallListener(AudioRtcChannel.this) != null) {
                                getCallListener(AudioRtcChannel.this).onRemoteDescription(description, peerState.startTime);
                            }
                        } else {
                            // The first success on a subscriber is the remote offer, after which
                            // its receivers exist; each receiver gets an RtpReceiveObserver bound
                            // to this handler.
                            Logging.i(TAG, "answer Remote SDP set succesfully -- " + peerState.startTime);
                            for (RtpReceiver receiver : peerState.peerConnection.getReceivers()) {
                                receiver.SetObserver(new RtpReceiveObserver(SdpHandler.this));
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(final String error) {
            Logging.i(TAG, "onCreateFailure");
            final String errorString = "onCreateFailure: " + error;
            Logging.e(TAG, errorString);
            try {
                // errID 801 marks offer or answer creation failures; no retry follows.
                RdsParam param = RdsParam.create("janusIP", getConfig(AudioRtcChannel.this).janusUrl);
                param.put("errID", 801);
                param.put("errMsg", errorString);
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetFailure(final String error) {
            Logging.i(TAG, "onSetFailure");
            final String errorString = "onSetFailure: " + error;
            Logging.e(TAG, errorString);
            try {
                // errID 802 marks description apply failures, reported the same way.
                RdsParam param = RdsParam.create("janusIP", getConfig(AudioRtcChannel.this).janusUrl);
                param.put("errID", 802);
                param.put("errMsg", errorString);
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores its arguments and creates the maps at once. The WebRTC globals, the factory and the
     * local track are built on the executor, so those fields stay null until that task runs. Work
     * posted after construction sees them set because the executor runs tasks in order.
     */
    public AudioRtcChannel(final Context appContext, AudioConfig config, PeerEventListener callbackListener) {
        this.context = appContext;
        this.callListener = callbackListener;

        this.config = config;

        peerStates = new ConcurrentHashMap<Long, PeerSession>();
        remoteToLocalIds = new ConcurrentHashMap<Long, Long>();


        // Initialize PeerConnectionFactory globals.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                Logging.i(TAG, "Initialize WebRTC.");
                // Tracing and an optional verbose injectable logger are configured before
                // initialize, which also loads the named native library.
                PeerConnectionFactory.InitializationOptions.Builder builder =
                        PeerConnectionFactory.InitializationOptions.builder(appContext)
                                .setEnableInternalTracer(config.enableTracing);
                if (config.isInjectableLoggerEnabled() && config.getInjectableLogger() != null) {
                    builder = builder.setInjectableLogger(config.getInjectableLogger(), Logging.Severity.LS_VERBOSE);
                }

                PeerConnectionFactory.initialize(builder.setNativeLibraryName("lz_rtc_sdk")
                        .createInitializationOptions());

                PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                options.disableNetworkMonitor = true;
                initPeerConnectionFactory(options);
                // Depends on the factory and audioConstraints that initPeerConnectionFactory set
                // just above.
                createLocalAudioTrack();
            }
        });
    }

    /**
     * Posts creation of a connection with closed = true, which adds the local track, then
     * createOffer. createOffer posts again, so the offer runs after anything already queued behind
     * this task.
     */
    private void createPeerAndOffer(final long startId, final long endId) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                createPeerConnection(startId, endId,true);
                createOffer(startId);
            }
        });
    }

    /**
     * Posted so it runs after earlier queued work such as connection creation. An unknown startId
     * is ignored; a known session without a connection reports errID 6.
     */
    private void applyRemoteDescription(final long startId, final SessionDescription desc) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                if (peerStates.containsKey(startId)) {
                    PeerConnection pc = peerStates.get(startId).peerConnection;
                    SdpHandler sdpObserver = peerStates.get(startId).session;
                    if (pc == null) {
                        Logging.e(TAG, "setRemoteDescription: peerConnection is null");
                        try {
                            RdsParam param = RdsParam.create("janusIP", config.janusUrl);
                            param.put("errID", 6);
                            param.put("errMsg", "setRemoteDescription: peerConnection is null");
                            RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    pc.setRemoteDescription(sdpObserver, desc);
                }

            }
        });
    }

    /**
     * The session's own SdpHandler receives the offer and continues in onCreateSuccess.
     * offerConstraints ask for audio only.
     */
    private void createOffer(final long startId) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                if (peerStates.containsKey(startId)) {
                    PeerSession peerState = peerStates.get(startId);
                    PeerConnection pc = peerState.peerConnection;
                    if (pc == null) {
                        Logging.e(TAG, "createOffer: peerConnection is null");
                        try {
                            RdsParam param = RdsParam.create("janusIP", config.janusUrl);
                            param.put("errID", 6);
                            param.put("errMsg", "createOffer: peerConnection is null");
                            RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    pc.createOffer(peerState.session, offerConstraints);
                }
            }
        });

    }

    /**
     * publish() posts this after publishLocalTrack's task, so publisherState is the connection
     * just created; if creation failed, it only logs.
     */
    private void createPublisherOffer() {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                PeerSession peer = publisherState;
                if (peer != null) {
                    PeerConnection pc = peer.peerConnection;
                    if (pc != null) {
                        pc.createOffer(peer.session, offerConstraints);
                    } else {
                        Logging.i(TAG, "pubRtcConnection is null");
                    }
                } else {
                    Logging.i(TAG, "pubRtcConnection is null");
                }
            }
        });
    }

    /**
     * Static entry points that forward stats results into the private report methods. collectStats
     * passes its turnIP argument through, and those methods post it under the janusIP key.
     */
    public static void dispatchSendStats(AudioRtcChannel channel, PeerSession peerState, StatsReport[] reports, String turnIP) {
        channel.reportSendStats(peerState, reports, turnIP);
    }

    public static void dispatchRecvStats(AudioRtcChannel channel, PeerSession peerState, StatsReport[] reports, String turnIP) {
        channel.reportRecvStats(peerState, reports, turnIP);
    }

    // Reports receive statistics of the first matching inbound audio stream.
    private void reportRecvStats(PeerSession peerState, StatsReport[] reports, String janusIP) {
        // Does nothing without a live connection. The counter fields on peerState hold the
        // previous totals, so each report covers the interval since the last call; missing or
        // unparsable values stay 0.
        if (peerState != null && peerState.peerConnection != null) {
            int jitterBufferMs = 0;
            for (StatsReport report : reports) {
                // Only the first report of type ssrc whose id mentions ssrc and recv is used; the
                // method returns right after posting it.
                if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("recv")) {
                    Map<String, String> reportMap = toStatsMap(report);

                    long bytesReceived = 0;
                    String bytesReceivedValue = reportMap.get("bytesReceived");
                    if (bytesReceivedValue != null) {
                        try {
                            bytesReceived = Long.parseLong(bytesReceivedValue);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    String jitterValue = reportMap.get("googJitterBufferMs");
                    if (jitterValue != null) {
                        try {
                            jitterBufferMs = Integer.parseInt(jitterValue);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    double downLossRate = 0.0;
                    String packetsLostValue = reportMap.get("packetsLost");
                    String packetsReceivedValue = reportMap.get("packetsReceived");
                    if (packetsLostValue != null && packetsReceivedValue != null) {
                        try {
                            long packetsLost = Long.parseLong(packetsLostValue);
                            long packetsReceived = Long.parseLong(packetsReceivedValue);
                            long lostDelta = packetsLost - peerState.packetsLost;
                            long receivedDelta = packetsReceived - peerState.packetCount;
                            // Loss is lost packets over received packets in the interval, as a
                            // percentage. With prior totals of 10 lost and 1000 received and new
                            // totals of 15 and 1200, it gives 5 × 100 / 200 = 2.5. A falling lost
                            // count or no new packets yields 0, and the new totals are stored
                            // either way.
                            downLossRate = lostDelta >= 0 && receivedDelta > 0 ? lostDelta * 100.0F / receivedDelta : 0.0;
                            peerState.packetsLost = packetsLost;
                            peerState.packetCount = packetsReceived;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    double durationSec = 0.0;
                    String durationValue = reportMap.get("totalSamplesDuration");
                    if (durationValue != null) {
                        try {
                            durationSec = Double.parseDouble(durationValue);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    long stuckTimeMs = 0;
                    String stuckTimeValue = reportMap.get("packetStuckTime");
                    if (stuckTimeValue != null) {
                        try {
                            stuckTimeMs = Long.parseLong(stuckTimeValue);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        RdsParam param = RdsParam.create("janusIP", janusIP);
                        param.put("remoteUserID", peerState.endTime);
                        param.put("bytesReceived", bytesReceived);
                        param.put("jitterBufferMs", jitterBufferMs);
                        param.put("downLossRate", downLossRate);
                        param.put("remoteCurDurationSec", durationSec);
                        param.put("remoteStuckDurationMs", stuckTimeMs);
                        RdsReporter.postEvent2("EVENT_AUDIO_RTC_STATUS", param);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

    // Reports send statistics of the first matching outbound audio stream.
    private void reportSendStats(PeerSession peerState, StatsReport[] reports, String janusIP) {
        // Mirrors the receive path for the first ssrc report whose id mentions send, then breaks.
        // On a publisher session, packetsLost and packetCount hold send-side totals and bytesSent
        // holds the previous byte total.
        if (peerState != null && peerState.peerConnection != null) {
            for (StatsReport report : reports) {
                if (!report.type.equals("ssrc") || !report.id.contains("ssrc") || !report.id.contains("send")) {
                    continue;
                }
                Map<String, String> reportMap = toStatsMap(report);

                double upRateKBps = 0.0;
                String bytesSentValue = reportMap.get("bytesSent");
                if (bytesSentValue != null) {
                    try {
                        long bytesSent = Long.parseLong(bytesSentValue);
                        // The byte delta is divided by 10240: 204800 more bytes than last time
                        // gives 20.0. The stored total is then replaced.
                        upRateKBps = (bytesSent - peerState.bytesSent) * 1.0F / 10240.0F;
                        peerState.bytesSent = bytesSent;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                double upLostRate = 0.0;
                String packetsLostValue = reportMap.get("packetsLost");
                String packetsSentValue = reportMap.get("packetsSent");
                if (packetsLostValue != null && packetsSentValue != null) {
                    try {
                        long packetsLost = Long.parseLong(packetsLostValue);
                        long packetsSent = Long.parseLong(packetsSentValue);
                        long lostDelta = packetsLost - peerState.packetsLost;
                        long sentDelta = packetsSent - peerState.packetCount;
                        // Same percentage rule as the receive side: 3 more lost over 300 more sent
                        // gives 1.0.
                        upLostRate = lostDelta >= 0 && sentDelta > 0 ? lostDelta * 100.0F / sentDelta : 0.0;
                        peerState.packetsLost = packetsLost;
                        peerState.packetCount = packetsSent;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                double durationSec = 0.0;
                String durationValue = reportMap.get("totalSamplesDuration");
                if (durationValue != null) {
                    try {
                        durationSec = Double.parseDouble(durationValue);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                long rttMs = 0;
                String rttValue = reportMap.get("googRtt");
                if (rttValue != null) {
                    try {
                        rttMs = Long.parseLong(rttValue);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    RdsParam param = RdsParam.create("janusIP", janusIP);
                    param.put("upRateKBps", upRateKBps);
                    param.put("upLostRate", upLostRate);
                    // The RTT fields are sent only when a positive googRtt was parsed, with the
                    // one sample used as both average and maximum.
                    if (rttMs > 0) {
                        param.put("aveRttMs", rttMs);
                        param.put("maxRttMs", rttMs);
                    }
                    param.put("localCurDurationSec", durationSec);
                    RdsReporter.postEvent2("EVENT_AUDIO_RTC_STATUS", param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Posts one task per session in peerStates. The publisher (closed) is asked for send stats and
     * each subscriber for receive stats, except the subscription whose endTime equals publisherId,
     * which is this client's own stream. The publisher is visited only after onPublisherRemoteJsep
     * put it in the map. Results arrive later through the stats observers.
     */
    public void collectStats(final String turnIP) {
        if (peerStates != null) {
            for (Map.Entry<Long, PeerSession> entry : peerStates.entrySet()) {
                final PeerSession peer = entry.getValue();
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Logging.i(TAG, "getState");
                        if (peer != null) {
                            PeerConnection pc = peer.peerConnection;
                            if (pc != null) {
                                if (peer.closed) { // For publisher
                                    // send
                                    try {
                                        pc.getStats(new SendStatsObserver(AudioRtcChannel.this, peer, turnIP), null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else { // For subscriber
                                    if (peer.endTime == publisherId) { // Ignore local
                                        return;
                                    }

                                    try {
                                        pc.getStats(new ReceiveStatsObserver(AudioRtcChannel.this,peer, turnIP), null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }

                    }
                });

            }
        }
    }

    /**
     * Maps a level to a volume index piecewise. 77 or below gives 0. In each following 10-wide
     * band, the excess over 77 is multiplied by 1, 2, 3 and 4, and above 117 by 5, plus 6. So 82 →
     * 5, 90 → 26, 100 → 69, 110 → 132, 117 → 160, 118 → 211 and 127 → 256. Callers pass 127 minus
     * a track's audio level.
     */
    public int toVolumeIndex(final int audioLevel) {
        int volumeIndex = 0;
        if (audioLevel <= 77) {
            volumeIndex = 0;
        } else if (audioLevel <= 87) {
            volumeIndex = audioLevel - 77;
        } else if (audioLevel <= 97) {
            volumeIndex = (audioLevel - 77) * 2;
        } else if (audioLevel <= 107) {
            volumeIndex = (audioLevel - 77) * 3;
        } else if (audioLevel <= 117) {
            volumeIndex = (audioLevel - 77) * 4;
        } else {
            volumeIndex = (audioLevel - 77) * 5 + 6;
        }
        return volumeIndex;
    }

    /**
     * Closes the publisher first, which nulls its connection. When that session also sits in
     * peerStates, the loop below skips it instead of disposing it twice. Each session then loses
     * its handler, has its remote track disabled and dropped, and has its connection disposed;
     * exceptions are logged and the fields are nulled in finally. The factory, the local track and
     * remoteToLocalIds are left in place.
     */
    private void closeAll() {
        Logging.i(TAG, "closeInternal");

        closePublisherConnection();

        if (peerStates != null) {
            // Close peerConnection
            for (Map.Entry<Long, PeerSession> entry : peerStates.entrySet()) {
                PeerSession peer = entry.getValue();
                if (peer != null) {
                    peer.session = null;
                    if (peer.peerConnection != null) {
                        if (peer.audioTrack != null) {
                            try {
                                peer.audioTrack.setEnabled(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                peer.audioTrack = null;
                            }
                        }
                        try {
                            peer.peerConnection.dispose();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            peer.peerConnection = null;
                        }
                    }
                }
            }

            peerStates.clear();
        }

        // Cleared so the first candidate of the next connection is reported with turnTimeoutMs
        // again.
        localIceCandidate = null;
    }

    /**
     * Removes the user's mapping at once under the map lock, so volume and mute calls stop
     * reaching that session. The connection is then disposed on the executor, after any work
     * already queued for it.
     */
    public void onLeaving(final long startId, long endId, String logid) {
        Logging.i(TAG, "onLeaving -- " + endId);
        synchronized (remoteToLocalIds) {
            remoteToLocalIds.remove(endId);
        }
        executor().execute(new Runnable() {
            @Override
            public void run() {
                closePeerConnection(startId);
            }
        });
    }

    /**
     * Runs on the executor. Disposes the connection, clears the session's handler and track, and
     * removes it from peerStates; an unknown startId is ignored.
     */
    private void closePeerConnection(long startId) {
        Logging.i(TAG, "closePeerConnection");
        if (peerStates.containsKey(startId)) {
            PeerSession peer = peerStates.get(startId);
            if (peer.peerConnection != null) {
                try {
                    peer.peerConnection.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    peer.peerConnection = null;
                }
            }

            peer.session = null;
            peer.audioTrack = null;
            peerStates.remove(startId);
        }
    }

    private void closePublisherConnection() {
        // Called before a new publisher connection is built and from closeAll; the PeerSession
        // object itself stays as publisherState.
        if (publisherState != null) {
            publisherState.session = null;
            if (publisherState.peerConnection != null) {
                if (publisherState.audioTrack != null) {
                    try {
                        publisherState.audioTrack.setEnabled(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        publisherState.audioTrack = null;
                    }
                }
                try {
                    publisherState.peerConnection.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    publisherState.peerConnection = null;
                }
            }
        }
    }

    /**
     * Static accessors used by the inner observer classes to reach channel state;
     * setLocalIceCandidate returns the candidate it stored.
     */
    public static PeerEventListener getCallListener(AudioRtcChannel channel) {
        return channel.callListener;
    }

    public static IceCandidate getLocalIceCandidate(AudioRtcChannel channel) {
        return channel.localIceCandidate;
    }

    public static IceCandidate setLocalIceCandidate(AudioRtcChannel channel, IceCandidate iceCandidate) {
        channel.localIceCandidate = iceCandidate;
        return iceCandidate;
    }

    public static AudioConfig getConfig(AudioRtcChannel channel) {
        return channel.config;
    }

    /**
     * Every posted task in this class goes through here to the one shared thread.
     */
    public static ExecutorService executor() {
        return EXECUTOR;
    }

    /**
     * Builds the Java audio device module from config when the factory is created; useOpenSLES
     * only produces a warning here. Record and track errors arrive on the module's own threads.
     * They are forwarded to the listener's onError2 on the executor as codes 200 to 205, and
     * skipped when no listener is set at callback time.
     */
    private AudioDeviceModule createAudioDeviceModule2() {
        if (this.config.useOpenSLES) {
            Logging.w(TAG, "External OpenSLES ADM not implemented yet.");
        }

        // Set audio record error callbacks.
        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioRecordInitError: " + errorMessage);
                if (getCallListener(AudioRtcChannel.this) == null) {
                    return;
                }
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        getCallListener(AudioRtcChannel.this).onError2(200, errorMessage);
                    }
                });
            }

            @Override
            public void onWebRtcAudioRecordStartError(
                    JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
                if (getCallListener(AudioRtcChannel.this) == null) {
                    return;
                }
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Code 201 puts the start error code before the message; the track start
                        // error (204) passes the message only.
                        getCallListener(AudioRtcChannel.this).onError2(201, errorCode + ":" + errorMessage);
                    }
                });
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioRecordError: " + errorMessage);
                if (getCallListener(AudioRtcChannel.this) == null) {
                    return;
                }
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        getCallListener(AudioRtcChannel.this).onError2(202, errorMessage);
                    }
                });
            }
        };

        // Set audio track error callbacks.
        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioTrackInitError: " + errorMessage);
                if (getCallListener(AudioRtcChannel.this) == null) {
                    return;
                }
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        getCallListener(AudioRtcChannel.this).onError2(203, errorMessage);
                    }
                });
            }

            @Override
            public void onWebRtcAudioTrackStartError(
                    JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
                if (getCallListener(AudioRtcChannel.this) == null) {
                    return;
                }
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        getCallListener(AudioRtcChannel.this).onError2(204, errorMessage);
                    }
                });
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                Logging.e(TAG, "onWebRtcAudioTrackError: " + errorMessage);
                if (getCallListener(AudioRtcChannel.this) == null) {
                    return;
                }
                executor().execute(new Runnable() {
                    @Override
                    public void run() {
                        getCallListener(AudioRtcChannel.this).onError2(205, errorMessage);
                    }
                });
            }
        };

        // stereo == 1 turns on both stereo capture and stereo playout. Hardware echo cancellation
        // and noise suppression follow the inverted disable flags, so setHardwareAecEnabled only
        // affects a module built afterward.
        boolean useStereo = config.stereo == 1;
        return JavaAudioDeviceModule.builder(context)
                .setSampleRate(this.config.sampleRate)
                .setAudioSource(this.audioSourceType)
                .setUseHardwareAcousticEchoCanceler(this.config.disableBuiltInAec == false)
                .setUseHardwareNoiseSuppressor(this.config.disableBuiltInNs == false)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .setUseStereoInput(useStereo)
                .setUseStereoOutput(useStereo)
                .createAudioDeviceModule();
    }

    /**
     * Needs the factory and audioConstraints. The source is kept in localAudioSource so destroy
     * can dispose it after the track, and the track starts enabled.
     */
    private AudioTrack createLocalAudioTrack() {
        AudioSource audioSource = factory.createAudioSource(audioConstraints);
        localAudioSource = audioSource;
        localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(true);
        return localAudioTrack;
    }

    private void initConstraints() {
        // Rebuilt on each factory build. DTLS-SRTP is requested for every connection, and
        // offerConstraints ask for audio and refuse video.
        peerConstraints = new MediaConstraints();
        peerConstraints.optional.add(
                new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY, "true"));

        audioConstraints = new MediaConstraints();
        if (this.config.disableAudioProcessing) {
            Logging.d(TAG, "Disabling audio processing");
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(ECHO_CANCELLATION_KEY, "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(AUTO_GAIN_CONTROL_KEY, "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(HIGHPASS_FILTER_KEY, "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(NOISE_SUPPRESSION_KEY, "false"));
        }

        offerConstraints = new MediaConstraints();
        offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));

    }

    /**
     * Builds the shared WebRTC setup in order. Constraints come first, then an optional trace file
     * on external storage, then the process-wide OpenSL ES and software AEC, AGC and NS switches.
     * Last are the audio device module and processing factory that the new PeerConnectionFactory
     * is built with.
     */
    private void initFactory(PeerConnectionFactory.Options options) {
        initConstraints();

        if (this.config.enableTracing) {
            PeerConnectionFactory.startInternalTracingCapture(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "webrtc-trace.txt");
        }

        // Enable/disable OpenSL ES playback.
        if (!this.config.useOpenSLES) {
            Logging.d(TAG, "Disable OpenSL ES audio even if device supports it");
            // true blacklists the device for OpenSL ES, so that audio path is not used.
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(true /* enable */);
        } else {
            Logging.d(TAG, "Allow OpenSL ES audio if device supports it");
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(false);
        }

        // Disable built-in AEC if requested by the config.
        if (this.config.disableBuiltInAec) {
            Logging.d(TAG, "Disable built-in AEC even if device supports it");
            // Passing true selects WebRTC's own echo canceler instead of the device's built-in
            // one; the AGC and NS switches below follow the same pattern.
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        } else {
            Logging.d(TAG, "Enable built-in AEC if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(false);
        }

        // Disable built-in AGC if requested by the config.
        if (this.config.disableBuiltInAgc) {
            Logging.d(TAG, "Disable built-in AGC even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        } else {
            Logging.d(TAG, "Enable built-in AGC if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(false);
        }

        // Disable built-in NS if requested by the config.
        if (this.config.disableBuiltInNs) {
            Logging.d(TAG, "Disable built-in NS even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        } else {
            Logging.d(TAG, "Enable built-in NS if device supports it");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(false);
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Logging.i(TAG, "Before AEC set, Mode = " + audioManager.getMode());

        audioDeviceModule = createAudioDeviceModule2();
        audioProcessingFactory = new LzAudioProcessingFactory();
        factory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(audioDeviceModule)
                .setAudioProcessingFactory(audioProcessingFactory)
                .createPeerConnectionFactory();
        Logging.d(TAG, "Peer connection factory created.");
    }

    private PeerConnection createPublisherConnection() {
        // Both ICE servers use config.turnUrl, the second forcing TCP transport. RELAY makes ICE
        // gather relay candidates only, so media always goes through the TURN server. A fresh RSA
        // certificate is generated each time this runs.
        PeerConnection.IceServer turnServer = new PeerConnection.IceServer(config.turnUrl, "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD");
        PeerConnection.IceServer tcpTurnServer = new PeerConnection.IceServer(config.turnUrl + "?transport=tcp", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD");
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        iceServers.add(turnServer);
        iceServers.add(tcpTurnServer);

        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        rtcConfig.certificate = RtcCertificatePem.generateCertificate(PeerConnection.KeyType.RSA, 100000);

        // The previous publisher connection is disposed before its replacement is created.
        closePublisherConnection();
        // Create peer connection observer.
        final PeerObserver pcObserver = new PeerObserver();
        final SdpHandler sdpObserver = new SdpHandler();

        final PeerConnection peerConnection = factory.createPeerConnection(rtcConfig, peerConstraints, pcObserver);

        // startTime and endTime stay 0 until onPublisherRemoteJsep sets them, and ssrc holds the
        // creation time that the ICE timings are measured from. The session is not put in
        // peerStates here.
        publisherState = new PeerSession();
        publisherState.startTime = 0;
        publisherState.endTime = 0;
        publisherState.session = sdpObserver;
        publisherState.peerConnection = peerConnection;
        publisherState.closed = true;
        publisherState.ssrc = System.currentTimeMillis();
        pcObserver.setPeerState(publisherState);
        sdpObserver.setPeerState(publisherState);
        Logging.d(TAG, "Peer connection created.");

        return peerConnection;
    }

    public void applyDeviceOptionsFlag(final boolean enableAEC,
                                   final boolean enableNS,
                                   final boolean enableDrc,
                                   final float preGain,
                                   final float postGain) {
        // The options are posted so they follow the constructor's init task. They are dropped
        // without error while the processing factory is null, as after destroy.
        Logging.i(TAG, "applyDeviceOptions: " + "enableAec: " + enableAEC + "  enableNs: " + enableNS
                 + "  enableDrc: " + enableDrc + "  gainDb: " + preGain + "  playoutGain: " + postGain);
        executor().execute(new Runnable() {
            @Override
            public void run() {
                if (audioProcessingFactory != null) {
                    audioProcessingFactory.applyOptions(enableAEC, enableNS, enableDrc, preGain, postGain);
                }
            }
        });

    }
    public void initPeerConnectionFactory(PeerConnectionFactory.Options options) {
        // Idempotent: it returns while a factory exists, so repeated calls keep the first build's
        // configuration.
        if (factory != null) {
            return;
        }

        initFactory(options);
    }

    private PeerConnection createPeerConnection(final long startId, final long endId, boolean closed) {
        // With no factory, this reports errID 6 and returns null; callers must check the result.
        if (factory == null) {
            Logging.e(TAG, "Fail to create PeerConnectionFactory!!!");
            try {
                RdsParam param = RdsParam.create("janusIP", config.janusUrl);
                param.put("errID", 6);
                param.put("errMsg", "Fail to create PeerConnectionFactory!!!");
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        final PeerConnection peerConnection = createPeerConnectionFor(startId, endId, closed);

        // Only a publishing connection (closed = true) gets the shared local track and, if
        // enableAecDump is set, an echo-canceller dump.
        if (closed) {
            Logging.d(TAG, "Create local media stream");
            peerConnection.addTrack(localAudioTrack);

            if (config.enableAecDump) {
                try {
                    String path = Environment.getExternalStorageDirectory().getPath();
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int audio_mode = audioManager.getMode();
                    // The file name depends on the current audio mode, so communication-mode and
                    // normal-mode runs write separate files; each open truncates the previous
                    // dump.
                    String filePrefix = audio_mode == AudioManager.MODE_IN_COMMUNICATION ? "comm_mode_" : "normal_mode_";
                    final String fileName = path + File.separator + filePrefix + "rtc_audio.aecdump";
                    File file = new File(fileName);
                    int flags = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE;
                    ParcelFileDescriptor fd = null;
                    fd = ParcelFileDescriptor.open(file, flags);
                    // detachFd hands ownership of the descriptor to the native dump, with -1
                    // passed as the size limit.
                    factory.startAecDump(fd.detachFd(), -1);
                    Logging.d(TAG, "start aec dump " + fileName);
                } catch (IOException e) {
                    Logging.e(TAG, "Can not open aecdump file", e);
                }
            }
        }

        return peerConnection;
    }

    private PeerConnection createPeerConnectionFor(final long startId, final long endId, boolean closed) {
        // Uses the same ICE setup as the publisher connection. The new session is put in
        // peerStates under startId, replacing any session already stored there, and both observers
        // are bound to it before this returns.
        Logging.d(TAG, "Create peer connection.");
        Logging.d(TAG, config.turnUrl);
        PeerConnection.IceServer turnServer = new PeerConnection.IceServer(config.turnUrl, "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD");
        PeerConnection.IceServer tcpTurnServer = new PeerConnection.IceServer(config.turnUrl + "?transport=tcp", "YOUR_TURN_USERNAME", "YOUR_TURN_PASSWORD");
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        iceServers.add(turnServer);
        iceServers.add(tcpTurnServer);

        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.RELAY;
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        rtcConfig.certificate = RtcCertificatePem.generateCertificate(PeerConnection.KeyType.RSA, 100000);

        // Create peer connection observer.
        final PeerObserver pcObserver = new PeerObserver();
        final SdpHandler sdpObserver = new SdpHandler();

        final PeerConnection peerConnection = factory.createPeerConnection(rtcConfig, peerConstraints, pcObserver);

        PeerSession peerState = new PeerSession();
        peerState.startTime = startId;
        peerState.endTime = endId;
        peerState.session = sdpObserver;
        peerState.peerConnection = peerConnection;
        peerState.closed = closed;
        peerState.ssrc = System.currentTimeMillis();
        Logging.d(TAG, "pcMap put " + startId);
        peerStates.put(startId, peerState);
        pcObserver.setPeerState(peerState);
        sdpObserver.setPeerState(peerState);
        Logging.d(TAG, "Peer connection created.");

        return peerConnection;
    }

    public void publish() {
        // Posts the connection setup and then the offer. The executor's order makes sure the offer
        // sees the new publisherState, and the remote answer comes back through
        // onPublisherRemoteJsep.
        Logging.i(TAG, "doPublisherJoin");

        publishLocalTrack();
        createPublisherOffer();
    }

    private void publishLocalTrack() {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the factory if destroy disposed it, then checks again and reports errID
                // 6 if it is still missing.
                if (factory == null) {
                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                    options.disableNetworkMonitor = true;
                    initPeerConnectionFactory(options);
                }
                if (factory == null) {
                    Logging.e(TAG, "Fail to create PeerConnectionFactory!!!");
                    try {
                        RdsParam param = RdsParam.create("janusIP", config.janusUrl);
                        param.put("errID", 6);
                        param.put("errMsg", "Fail to create PeerConnectionFactory!!!");
                        RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // destroy nulls the local track, so it is recreated here on the next publish.
                if (localAudioTrack == null) {
                    createLocalAudioTrack();
                }
                PeerConnection pc = createPublisherConnection();
                if (pc != null) {
                    // This sender is what sendSyncInfo and the local level readouts use.
                    publisherState.sender = pc.addTrack(localAudioTrack);

                    if (config.enableAecDump) {
                        try {
                            String path = Environment.getExternalStorageDirectory().getPath();
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            int audio_mode = audioManager.getMode();
                            String filePrefix = audio_mode == AudioManager.MODE_IN_COMMUNICATION ? "comm_mode_" : "normal_mode_";
                            final String fileName = path + File.separator + filePrefix + "rtc_audio.aecdump";
                            File file = new File(fileName);
                            int flags = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE
                                        | ParcelFileDescriptor.MODE_TRUNCATE;
                            ParcelFileDescriptor fd = null;
                            fd = ParcelFileDescriptor.open(file, flags);
                            factory.startAecDump(fd.detachFd(), -1);
                            Logging.d(TAG, "start aec dump " + fileName);
                        } catch (IOException e) {
                            Logging.e(TAG, "Can not open aecdump file", e);
                        }
                    }
                }
            }
        });
    }

    public void setDtx(boolean flag) {
        // Only stored in config; it reaches the SDP when the next publisher answer is rewritten in
        // onPublisherRemoteJsep.
        if (flag) {
            config.useDtx = 1;
        } else {
            config.useDtx = 0;
        }
    }

    public void setHardwareAecEnabled(boolean enable) {
        // Read only when the audio device module and factory are built, so it takes effect after
        // destroy and a rebuild.
        config.disableBuiltInAec = !enable;
    }

    public void enableOutResample(final boolean enable) {
        // Posted like the other processing-factory setters, and a no-op while that factory is
        // null.
        Logging.i(TAG, "enableOutResample: " + enable);
        executor().execute(new Runnable() {
            @Override
            public void run() {
                if (audioProcessingFactory != null) {
                    audioProcessingFactory.enableOutResample(enable);
                }
            }
        });
    }

    public void sendSyncInfo(byte[] data) {
        // Runs on the caller's thread and does nothing until publishLocalTrack has stored a
        // sender.
        Logging.i(TAG, "sendSyncInfo");
        if (publisherState != null) {
            if (publisherState.sender != null) {
                publisherState.sender.addExtraInfoToRtp(data);
            }
        }
    }

    public void setBitrate(int bitrate) {
        // Like setDtx, it reaches the SDP only through the next publisher answer rewrite.
        this.config.bitrate = bitrate;
    }

    public void onPublisherJoined(long mainId, long endId) {
        // publisherId lets collectStats skip the subscription to this client's own stream. An ICE
        // start event with iceType 1 is also posted.
        Logging.d(TAG, "onPublisherJoined");
        roomId = mainId;
        publisherId = endId;

        try {
            RdsParam param = RdsParam.create("turnIp", config.turnUrl);
            param.put("iceType", 1);
            param.put("iceEvent", 1);
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_ICE", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onPublisherRemoteJsep(long startId, long endId, JSONObject jsep) {
        // Expects publish() to have created publisherState already. It gives the session its
        // handle and user ids, and registers it in peerStates so stats collection and closeAll see
        // it. It then rewrites the answer's Opus parameters from config and nackEnabled and
        // applies the result on the executor.
        Logging.i(TAG, "onPublisherRemoteJsep");
        publisherState.startTime = startId;
        publisherState.endTime = endId;
        peerStates.put(startId, publisherState);

        SessionDescription.Type type = SessionDescription.Type.fromCanonicalForm(jsep.optString("type"));
        String sdp = jsep.optString("sdp");
        String modifiedSdp = applyOpusFmtp(sdp, config.sampleRate, config.bitrate, config.useDtx, config.stereo, nackEnabled);
        SessionDescription remoteSdp = new SessionDescription(type, modifiedSdp);

        applyRemoteDescription(startId, remoteSdp);
    }

    public void setAudioSource2(int audioType) {
        // 1 selects VOICE_COMMUNICATION and any other value MIC; the choice applies only when the
        // audio device module is next built.
        if (audioType == 1) {
            this.audioSourceType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        } else {
            this.audioSourceType = MediaRecorder.AudioSource.MIC;
        }
    }

    public void setAudioTrackMode(int mode) {
        // Both calls are static, so the mode applies to every record and playout instance, not
        // just this channel.
        WebRtcAudioRecord.setRecordMode(mode);
        WebRtcAudioTrack.setTrackMode(mode);
    }

    public AudioStats.VolumeInfo[] getAudioVolumeIndication() {
        // Returns one entry per mapped remote user plus a final entry with uid 0 for the local
        // sender; with two remote users the array has three slots and index 2 is local. Users
        // without a track, or whose level read throws, report 0.
        int volumeIndex = 0;
        synchronized (remoteToLocalIds) {
            int minimumSize = remoteToLocalIds.size();
            AudioStats.VolumeInfo[] volumes = new AudioStats.VolumeInfo[minimumSize + 1];
            for (Map.Entry<Long, Long> entry : remoteToLocalIds.entrySet()) {
                long localId = entry.getValue();
                long remoteId = entry.getKey();
                volumes[volumeIndex] = new AudioStats.VolumeInfo();
                volumes[volumeIndex].uid = remoteId;
                volumes[volumeIndex].volume = 0;

                if (peerStates.containsKey(localId)) {
                    AudioTrack at = peerStates.get(localId).audioTrack;
                    if (at != null) {
                        try {
                            // 127 minus the track level is the input toVolumeIndex expects: a
                            // track level of 27 gives 100, which maps to index 69.
                            int audioLevel = 127 - at.getAudioLevel();
                            volumes[volumeIndex].volume = toVolumeIndex(audioLevel);
                        } catch (IllegalStateException e) {
                            Logging.e(TAG, "getAudioVolumeIndication: " + e.toString());
                        }
                    }
                }

                volumeIndex++;
            }

            volumes[minimumSize] = new AudioStats.VolumeInfo();
            volumes[minimumSize].uid = 0;
            volumes[minimumSize].volume = 0;
            if (publisherState != null && publisherState.sender != null) {
                int audioLevel = 127 - publisherState.sender.getAudioLevel();
                volumes[minimumSize].volume = toVolumeIndex(audioLevel);
                Logging.d(TAG, "local volume = " + volumes[minimumSize].volume);
            }

            return volumes;
        }
    }

    public int setRemoteVolume(long uid, float volume) {
        // Returns 0 when the user's track accepted the volume. It returns 1 when the user is
        // unknown, has no session or track, or the track threw.
        synchronized (remoteToLocalIds) {
            if (remoteToLocalIds.containsKey(uid)) {
                long localId = remoteToLocalIds.get(uid);
                if (peerStates.containsKey(localId)) {
                    AudioTrack at = peerStates.get(localId).audioTrack;
                    if (at != null) {
                        try {
                            at.setVolume(volume);
                            return 0;
                        } catch (IllegalStateException e) {
                            Logging.e(TAG, "adjustRemoteAudioVolume: " + e.toString());
                        }
                    }
                }
            }
            return 1;
        }

    }

    public int setRemoteJitterDelay(long uid, int minDelay, int maxDelay) {
        // Uses the same lookup and result codes as setRemoteVolume, applying minDelay and maxDelay
        // to the track's jitter buffer limits.
        synchronized (remoteToLocalIds) {
            if (remoteToLocalIds.containsKey(uid)) {
                long localId = remoteToLocalIds.get(uid);
                if (peerStates.containsKey(localId)) {
                    AudioTrack at = peerStates.get(localId).audioTrack;
                    if (at != null) {
                        try {
                            at.setJbdelayLimit(minDelay, maxDelay);
                            return 0;
                        } catch (IllegalStateException e) {
                            Logging.e(TAG, "adjustRemoteAudioVolume: " + e.toString());
                        }
                    }
                }
            }
            return 1;
        }
    }

    public int setSpeakerMute(boolean mute) {
        // Returns -1 before the device module exists and after destroy.
        if (audioDeviceModule != null) {
            audioDeviceModule.setSpeakerMute(mute);
            return 0;
        } else {
            return -1;
        }
    }

    public int getLocalAudioLevel() {
        // Returns the raw value of 127 minus the sender's level, without toVolumeIndex, or 0 when
        // nothing is published.
        if (publisherState != null && publisherState.sender != null) {
            return 127 - publisherState.sender.getAudioLevel();
        } else {
            return 0;
        }
    }

    public int muteLocalAudio(boolean mute) {
        // Enables or disables the one local track used by the publisher, returning -1 when it does
        // not exist or throws.
        if (localAudioTrack != null) {
            try {
                localAudioTrack.setEnabled(!mute);
                return 0;
            } catch (IllegalStateException e) {
                Logging.e(TAG, "muteLocalAudioStream: " + e.toString());
            }
        }
        return -1;
    }

    public int muteRemoteAudio(long uid, boolean mute) {
        // Returns 0 on success and -1 for an unknown user, a missing session, a missing track or
        // an exception.
        synchronized (remoteToLocalIds) {
            if (remoteToLocalIds.containsKey(uid)) {
                long localId = remoteToLocalIds.get(uid);
                if (peerStates.containsKey(localId)) {
                    AudioTrack at = peerStates.get(localId).audioTrack;
                    if (at != null) {
                        try {
                            at.setEnabled(!mute);
                            return 0;
                        } catch (IllegalStateException e) {
                            Logging.e(TAG, "muteRemoteAudioStream: " + e.toString());
                        }
                    }

                } else {
                    return -1;
                }
            } else {
                return -1;
            }
            return -1;
        }
    }

    public void setAudioQuality(int quality) {
        // 1 gives 32 kbps mono, 2 gives 64 kbps mono, 3 gives 128 kbps mono, 4 gives 128 kbps
        // stereo, and anything else 128 kbps mono. The bitrate reaches the next publisher answer;
        // stereo also feeds the SDP rewrites and a later-built device module.
        switch (quality) {
            case 1:
                config.bitrate = 32000;
                config.stereo = 0;
                break;
            case 2:
                config.bitrate = 64000;
                config.stereo = 0;
                break;
            case 3:
                config.bitrate = 128000;
                config.stereo = 0;
                break;
            case 4:
                config.bitrate = 128000;
                config.stereo = 1;
                break;
            default:
                config.bitrate = 128000;
                config.stereo = 0;
                break;
        }
    }

    public void setIceServerConfig(String urlOfTurn, String urlOfJanus) {
        // Read when connections are created and events are reported, so existing connections keep
        // their ICE servers.
        config.turnUrl = urlOfTurn;
        config.janusUrl = urlOfJanus;
    }

    // Applies a remote offer to a new subscriber connection and answers it.
    public void onSubscriberRemoteJsep(final long startId,
                                          final long endId,
                                          final String remoteLogId,
                                          JSONObject jsep) {

        Logging.i(TAG, "subscriberHandleRemoteJsep -- " + startId + " -- " + endId);
        SessionDescription.Type type = SessionDescription.Type.fromCanonicalForm(jsep.optString("type"));
        String sdp = jsep.optString("sdp");
        // A remote log id of publisher_self turns off the NACK line for this subscription only.
        boolean nackFlag = nackEnabled;
        if (remoteLogId.equals("publisher_self")) {
            nackFlag = false;
        }
        String modifiedSdp = applyStereoSdp(sdp, config.stereo, nackFlag);
        final SessionDescription remoteSdp = new SessionDescription(type, modifiedSdp);


        // Mapped before the connection task runs, so the user is visible to volume and mute calls
        // right away; those calls return their failure result until onAddStream supplies a track.
        synchronized (remoteToLocalIds) {
            remoteToLocalIds.put(endId, startId);
        }

        executor().execute(new Runnable() {
            @Override
            public void run() {
                // false marks a subscriber, so no local track is added.
                boolean pubBit = false;
                final PeerConnection peerConnection = createPeerConnection(startId, endId, pubBit);
                if (peerConnection == null) {
                    Logging.e(TAG, "subscriberHandlerRemoteJsep:  peerConnection is null");
                    try {
                        RdsParam param = RdsParam.create("janusIP", config.janusUrl);
                        param.put("errID", 6);
                        param.put("errMsg", "subscriberHandlerRemoteJsep:  peerConnection is null");
                        RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // The remote offer is applied first, then the answer is created with
                // offerConstraints. SdpHandler.onSetSuccess and onCreateSuccess carry the answer
                // on to the listener.
                final SdpHandler sdpObserver = peerStates.get(startId).session;
                peerConnection.setRemoteDescription(sdpObserver, remoteSdp);
                peerConnection.createAnswer(sdpObserver, offerConstraints);
            }
        });
        // Posted right away on the caller's thread, with iceType 2 for a subscriber.
        try {
            RdsParam param = RdsParam.create("turnIp", config.turnUrl);
            param.put("iceType", 2);
            param.put("iceEvent", 1);
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_ICE", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerAudioFrameObserver(final LzAudioProcessingFactory.AudioFrameObserver observer) {
        // Posted so it follows the factory build, and a no-op while the processing factory is
        // null.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                if (audioProcessingFactory != null) {
                    audioProcessingFactory.registerAudioFrameObserver(observer);
                }
            }
        });
    }

    public void unregisterAudioFrameObserver() {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                if (audioProcessingFactory != null) {
                    audioProcessingFactory.unregisterAudioFrameObserver();
                }
            }
        });
    }


    public long getNativeAudioProcessor() {
        // Read on the caller's thread, so it returns 0 until the constructor's init task has run
        // and again after destroy.
        if (audioProcessingFactory != null) {
            return audioProcessingFactory.getNativeAudioProcessing();
        }

        Logging.e(TAG, "getNativeAudioProcessor return 0");
        return 0;
    }

    public void closeAsync() {
        // Closes every connection but keeps the factory and the local track, so publish can run
        // again without rebuilding them.
        executor().execute(new Runnable() {
            @Override
            public void run() {
                closeAll();
            }
        });
    }

    public void destroy() {
        // Tears down on the executor in order: connections first, then the dump and tracing. The
        // local track is disposed before its source, then the factory that created them, then the
        // device module and processing factory it was built with. All fields are nulled, so a
        // later publishLocalTrack can build a new factory.
        Logging.i(TAG, "destroy");
        executor().execute(new Runnable() {
            @Override
            public void run() {
                closeAll();

                if (factory != null && config.enableAecDump) {
                    factory.stopAecDump();
                }

                if (config.enableTracing) {
                    PeerConnectionFactory.stopInternalTracingCapture();
                    PeerConnectionFactory.shutdownInternalTracer();
                }

                if (localAudioTrack != null) {
                    localAudioTrack.dispose();
                    localAudioTrack = null;
                }
                if (localAudioSource != null) {
                    localAudioSource.dispose();
                    localAudioSource = null;
                }

                if (factory != null) {
                    try {
                        factory.dispose();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        factory = null;
                    }
                }

                if (audioDeviceModule != null) {
                    audioDeviceModule.release();
                    audioDeviceModule = null;
                }

                if (audioProcessingFactory != null) {
                    audioProcessingFactory.release();
                    audioProcessingFactory = null;
                }

                localAudioTrack = null;
            }
        });
    }

}
