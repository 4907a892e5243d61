package io.agora.rtc;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Plain stand-in for the Agora RTC engine (native SDK, not served). It carries no audio: joining
 * and leaving are answered on the engine's callback thread after a connect time of
 * {@link #CONNECT_MS} (onJoinChannelSuccess with the given uid, or a new one for 0;
 * onLeaveChannel), the other calls keep the asked state and answer 0.
 */
public class RtcEngine {
    public static final long CONNECT_MS = 50;
    private static final ScheduledExecutorService CALLBACKS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "agora-standin");
        t.setDaemon(true);
        return t;
    });
    private static int nextUid = 1000;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private long joinedAt;
    public boolean localMuted;
    public boolean remoteMuted;
    public boolean speakerphone;
    public int clientRole;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        final int joined = uid != 0 ? uid : nextUid++;
        channel = channelName;
        joinedAt = System.currentTimeMillis();
        CALLBACKS.schedule(() -> handler.onJoinChannelSuccess(channelName, joined, (int) CONNECT_MS), CONNECT_MS, TimeUnit.MILLISECONDS);
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        channel = null;
        CALLBACKS.execute(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteMuted = muted;
        return 0;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    public int pauseAudioMixing() {
        return 0;
    }

    public int resumeAudioMixing() {
        return 0;
    }

    /** No native engine stands behind this one. */
    public long getNativeHandle() {
        return 0;
    }
}
