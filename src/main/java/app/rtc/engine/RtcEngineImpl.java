/*
 * Runs the audio RTC engine as one shared instance that links an HTTP dispatch lookup, a signaling
 * channel and an audio peer-connection channel. openSession checks its input, then either asks a
 * dispatch server for signal and TURN addresses or publishes at once when direct connect is
 * configured. The dispatch reply sets signalUrl and turnUrl. Role 2 then starts publishing, and
 * any other role starts signaling. Channel callbacks come back through the listener methods here,
 * which forward SDP and ICE data, time the join, post events to RdsReporter and notify the
 * AudioStats listener. Failures go to retryToConnect, which picks a quick reconnect or a new
 * dispatch.
 */
package app.rtc.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.dorvinia.lizhifm.dore.utilities.RtcAudioManager;
import com.dorvinia.lizhifm.rds.RdsParam;

import androidx.annotation.NonNull;

import app.core.NetworkUtils;

import app.rtc.channel.AudioConfig;
import app.rtc.channel.AudioConfig2;
import app.rtc.channel.AudioRtcChannel;
import app.rtc.channel.PeerEventListener;
import app.rtc.channel.PeerSession;
import app.rtc.channel.RtcChannelEvents;
import app.rtc.channel.RtcSignalChannel;

import com.zentezo.component.basetool.env.Environments;

import h.j0.d.e.netdiag.DispatchClient;
import h.j0.d.e.netdiag.RdsReporter;
import h.j0.d.e.netdiag.RtcLogger;
import h.j0.d.e.netdiag.SystemUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.LzAudioProcessingFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

import kotlin.Unit;

/**
 * Acts as the event sink for both channels and for audio device changes, and also serves the
 * public RtcEngine2 calls. Both kinds of call read and write the same public fields, so a callback
 * and an API call can change the same counter or flag.
 */
public class RtcEngineImpl implements PeerEventListener, RtcChannelEvents, RtcAudioManager.AudioManagerEvents, RtcEngine2 {
    /* 业务方信息 */
    public static String appId;

    /* 通道 */
    public long localPublisherId;
    /**
     * The constructor sets 2, and setMode accepts only 2 or 3. Role 2 publishes first and the
     * signal connection follows its local SDP. Role 3 opens the signal connection directly and
     * treats a subscriber connection as its own join.
     */
    public int clientRole;
    public AudioRtcChannel pcChannel;
    public RtcSignalChannel signalChannel;

    /* 内部变量 */
    public RtcAudioManager audioManager;
    /**
     * Keyed by subscriber handle id. onEvent adds an entry, onInvite removes it and release clears
     * the map. onCallAccepted reads requestMs from an entry to time that subscriber's connection.
     */
    public ConcurrentHashMap<Long, SubscriberInfo2> remoteSubscribers;
    public String channelName;
    public String channelId;
    public long localUid;
    /**
     * Empty until a dispatch reply or setDeviceId fills it, and release empties it again. Several
     * branches test it for emptiness to mean that no known server exists yet.
     */
    public String signalUrl = "";
    public String turnUrl = "";
    public long subElapsedMs = 0L;
    public long volumeMax = 0L;
    public long volumeSum = 0L;

    /* 后台调度 */
    public static final String VERSION = "1.3.5";
    public final String logTag = "LizhiRtcEngineImpl";
    /**
     * The four arrays are per-environment dispatch lists. initialize or setDeviceId picks one of
     * them as activeDispatchAddrs, and dispatchIndex walks through it after failures.
     */
    public final String[] preDispatchAddrs = new String[]{"https://rtcpre.dispatch.example", "http://203.0.113.10:8181"}; // 预发环境
    public final String[] dispatchAddrs = new String[]{"https://rtc.dispatch.example", "http://203.0.113.11:8181"}; // 正式环境
    public final String[] globalDispatchAddrs = new String[]{"http://203.0.113.12:443", "https://rtcalfr.dispatch.example", "http://203.0.113.13:8181"}; // 海外环境
    public final String[] pongPongDispatchAddrs = new String[]{"https://rtcalsg.dispatch.example", "http://203.0.113.14", "http://203.0.113.12:443"}; // pongpong环境
    /**
     * May be replaced by a one-entry array built from the environment component config in
     * initialize. requestRtcServer indexes it with dispatchIndex, which must stay below its
     * length.
     */
    public String[] activeDispatchAddrs = dispatchAddrs;
    public String signalServerIp = "";
    public String signalServerPort = "";
    public String quicheServerPort = "";
    public String stunServerIp = "";
    public String stunServerPort = "";
    /**
     * Advances after a failed or incomplete dispatch reply and wraps to 0 at the array length.
     * With two addresses it goes 0, 1, 0. release resets it.
     */
    public int dispatchIndex = 0;

    /* 调度HTTP客户端 */
    public DispatchClient httpClient;

    /* WebSocket */
    public int signalProtocol = 0;
    public boolean useSsl = true;
    public String clientInfo = "RTC_Android";

    /* 其他 */
    public Context context;
    public AudioStats listener;
    public RtcLogger logger;
    public Handler handler;
    /**
     * Drives the once-a-second status sampling in initTimers and also hosts the volume indication
     * task that setBitrate schedules.
     */
    public Timer statusTimer;
    public Timer statsTimer;
    public long statsIntervalSec = 10L;
    public boolean useNormalMode = false;
    public boolean isEmulator = false; // 是否模拟器

    /* 参数配置相关 */
    public final int defaultAudioBitrate = 128000;
    public final String audioCodec = "opus";
    public final int audioChannels = 0;
    public final int sampleRate = 48000;
    public final boolean stereoEnabled = false;
    public final boolean dtxEnabled = false;
    public final boolean fecEnabled = false;
    public final boolean nackEnabled = true;
    public final boolean agcEnabled = true;
    public final boolean highPassEnabled = false;
    public final String audioDeviceTag= "";
    public final boolean mixedAudioEnabled = false;
    public final int defaultNetMode = 0;
    public final boolean reconnectOnLoss = false;
    public static String getSdkVersion() { return VERSION; }
    public String currentDispatchAddr = "";
    public long reconnectStartMs;
    public long volumeIntervalSec = 1L;

    public AudioConfig audioConfig;
    public AudioConfig2 pushConfig;
    public TimerTask volumeTask;
    public LzAudioProcessingFactory.AudioFrameObserver audioFrameObserver;

    // 日志上报相关
    public boolean shouldReconnect = false;
    public boolean joined = false;
    public long connectStartMs = 0L;
    public long joinSuccessMs = 0L;
    public long joinStartMs = 0L;
    public boolean firstJoin = false;
    public boolean firstSignalPending = true;
    public String networkType = "";

    // 音量相关
    public boolean volumeMonitorEnabled = false;
    public int volumeSamplesPerReport = 30;
    /**
     * With 30 samples per report this is 180. When volume monitoring is off, sampleVolumeLevel
     * uses this count to reset its tick counter.
     */
    public int volumeSampleLimit = volumeSamplesPerReport * 6;
    public int volumeSampleCounter = 0;
    public int volumeMaxLevel = 0;

    // 音频配置
    public int audioMode = 1;
    public int audioDelay = 150;
    public float audioGain = 7.0f;
    public int enableHwAec = 1;
    public int enableSoftAec = 1;
    public int audioSource = 1;
    public int transientMode = 0;
    public int aecLevel = 1;
    public float playoutGain = 1.0f;
    public int headsetOptimize = 1;
    public int enableNs = 1;
    public boolean softAecEnabled = true;
    public boolean nsEnabled = true;
    public boolean drcEnabled = true;
    public boolean outResampleEnabled = true;

    // 通话质量
    public int jitterMinMs = 800;
    public int jitterMaxMs = 1000;

    // ICE
    public Queue<IceCandidate> pendingIceCandidates = new LinkedList<>();
    public long dispatchTotalTimeoutMs = 0;
    public long dispatchStartMs = 0;
    public long dispatchResponseMs = 0;
    public boolean useDirectConnect = false; // 直接连接ICE服务器
    public final int quickRetryDelayMs = 300; // 快速重连间隔

    public final int maxRetryCount = 4;
    public int dispatchRetryCount = 0;
    public int signalReconnectCount = 0;
    /**
     * The time in ms for which reconnects keep reusing the known signal URL before retryToConnect
     * falls back to a new dispatch. A dispatch reply can raise it through tryConnectTimesPerJIP
     * when that value is above 300.
     */
    public int reconnectWindowMs = 800;
    public long reconnectWindowStartMs = 0;
    /**
     * Guards retryToConnect so that only one reconnect runs at a time. Every path that ends an
     * attempt sets it back to false under the instance lock: signal success or failure, dispatch
     * failure or rejection, and release.
     */
    public Boolean retryInProgress = false;
    public boolean joinTimeoutNotified = false;
    /**
     * Set when onRejected gets code 2003. It stops retryToConnect after teardown until the next
     * openSession clears it.
     */
    public boolean retryBlocked = false;
    public boolean publishPending = false;
    public boolean subscribePending = false;
    public long pubElapsedMs = 0;
    /**
     * Signal server IPs that failed with signal error 100 or ICE error 2000. requestRtcServer
     * sends them joined with ";" as janusIPList, and release clears the set.
     */
    public Set<String> failedServerIps = new HashSet<>();
    public long signalStartMs = 0L;
    public long signalEndMs = 0L;
    public long totalSignalTimeoutMs = 0L;
    public boolean signalPending = false;
    public boolean reconnecting = false;

    /* 信令事件 */
    @Override
    public void onCallStarted(PeerSession peerSession) {
    }

    /**
     * Reports the publish latency once per openSession. publishPending is cleared at the end
     * whether or not this branch ran.
     */
    @Override
    public void onCallEnded(final long handleId) {
        Logging.i(logTag, "onPublishSuccess: " + handleId);
        if (publishPending) {
            pubElapsedMs = 0;
            // joinStartMs is 0 after release, and the guard keeps that case at 0 instead of
            // reporting the full epoch time. For example, a join started at 10000 and a callback
            // at 10750 report 750.
            if (joinStartMs > 100) {
                pubElapsedMs = (int) (System.currentTimeMillis() - joinStartMs);
            }
            try {
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", RdsParam.create("pubTimeoutMs", pubElapsedMs));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onFirstLocalAudioFrame(); // 本地用户推流成功
            }
        }
        publishPending = false;
    }

    @Override
    public void onStreamClosed(final long handleId) {
        // Mirrors onCallEnded for the subscribe side. It fires the first-remote-frame notice at
        // most once per openSession.
        if (subscribePending) {
            Logging.i(logTag, "onFirstPacketReceived: " + handleId);

            subElapsedMs = 0;
            if (joinStartMs > 100) {
                subElapsedMs = (int) (System.currentTimeMillis() - joinStartMs);
            }
            try {
                RdsParam param = RdsParam.create("subTimeoutMs", subElapsedMs);
                // subExactTimeoutMs is added only when the signal channel reports remote
                // publishers, so the report can tell a real subscription apart from an empty room.
                if (signalChannel != null && signalChannel.hasRemotePublishers()) {
                    param.put("subExactTimeoutMs", subElapsedMs);
                }
                param.put("pubElapsedMs", pubElapsedMs);
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", param);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (listener != null) {
                listener.onFirstRemoteAudioFrame(); // 收到订阅流的第一个数据帧
            }
        }
        subscribePending = false;
    }

    @Override
    public void onCallAccepted(final long handleId) {
        // Handles the connect of either the local publisher or a known remote subscriber. Any
        // other handle falls through both branches and is ignored.
        final long now = System.currentTimeMillis();
        if (firstJoin) {
            joinSuccessMs = now;
        }
        if (handleId == localPublisherId) {
            // connectStartMs is set by openSession and again by every retryToConnect, so after a
            // reconnect this measures only the latest attempt.
            final long connTimeMs = now - connectStartMs;
            try {
                RdsParam param = RdsParam.create("audioBitRate", audioConfig.bitrate);
                if (firstJoin) {
                    param.put("firstJoinStatus", 1);
                    param.put("connTimeoutMs", connTimeMs);
                } else {
                    // A reconnect episode reports its total time from reconnectStartMs. That value
                    // is set when retryToConnect starts with both counters at zero, so repeated
                    // retries inside one episode are measured together.
                    if (reconnecting) {
                        param.put("reconnectTimeOutMs", now - reconnectStartMs);
                        reconnecting = false;
                    }
                    reconnectStartMs = 0;
                }
                param.put("janusIP", signalUrl);
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", param);
            } catch (Exception e) {
                e.printStackTrace();
            }

            joined = true;

            // After a reconnect, a push target that was configured before is sent again. The name
            // comes from applyAudioConfig or onRemoteHangup and the frame size from
            // onConnectionState. On the first join it is skipped.
            if (!firstJoin && pushConfig != null && !pushConfig.name.isEmpty()) {
                applyAudioConfig(pushConfig);
            }
            firstJoin = false;
            // Resetting these three counters ends the reconnect episode. The next failure in
            // retryToConnect then starts a fresh teardown, sets a new reconnectStartMs and uses no
            // 300 ms delay.
            signalReconnectCount = 0;
            dispatchRetryCount = 0;
            reconnectWindowStartMs = 0;
            // Device flags and the frame observer are applied again after every successful join,
            // because retryToConnect closes the peer channel and settings on the old connection
            // are lost.
            if (pcChannel != null) {
                pcChannel.applyDeviceOptionsFlag(softAecEnabled, nsEnabled, drcEnabled, audioGain, playoutGain);
                pcChannel.enableOutResample(outResampleEnabled);
                if (audioFrameObserver != null) {
                    pcChannel.registerAudioFrameObserver(audioFrameObserver);
                }
            }

            // Listener calls are posted to the Handler created in initialize, so the app receives
            // join results on that Handler's thread and not on the channel's callback thread.
            handler.post(() -> {
                if (listener != null) {
                    listener.onJoinChannelSuccess(localUid, connTimeMs); // 本地用户加入channel成功
                }
            });

            Logging.i(logTag, "local onJoinSuccess -- " + localUid);
        } else if (remoteSubscribers.containsKey(handleId)) {
            final SubscriberInfo2 subscriber = remoteSubscribers.get(handleId);
            subscriber.joinedMs = System.currentTimeMillis();
            // Measured from the moment onEvent stored the subscriber. For example, requestMs 5000
            // and joinedMs 5400 give 400 ms.
            final long connTimeMs = subscriber.joinedMs - subscriber.requestMs;
            handler.post(() -> {
                if (listener != null) { // 通话用户加入房间
                    // For role 3 the subscription is the whole session, so reaching it counts as
                    // the local join. The retry counters are reset here just as in the publisher
                    // branch.
                    if (clientRole == 3) {
                        signalReconnectCount = 0;
                        dispatchRetryCount = 0;
                        reconnectWindowStartMs = 0;
                        listener.onJoinChannelSuccess(localUid, connTimeMs); // 本地用户加入channel成功
                    } else {
                        listener.onUserJoined(subscriber.uid, connTimeMs);
                    }
                }
            });

            Logging.i(logTag, "remote onJoinSuccess -- " + subscriber.uid);

            if (clientRole == 3) {
                pcChannel.setRemoteJitterDelay(subscriber.uid, jitterMinMs, jitterMaxMs);
            }
        }
    }

    @Override
    public void onInvite(final long handleId, final long roomId, final String feedId, final String reason) {
        Logging.i(logTag, "onLeaving: " + handleId + " -- " + roomId + " -- " + reason);

        // Without a peer channel the leave is only reported, and the subscriber entry stays in the
        // map. The listener is still told that the user went offline.
        if (pcChannel == null) {
            Logging.e(logTag, "onLeaving: mPcChannel == null");
            try {
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("errID", 6);
                param.put("errMsg", "onLeaving: mPcChannel == null");
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pcChannel.onLeaving(handleId, roomId, feedId);

            remoteSubscribers.remove(handleId);
        }
        handler.post(() -> {
            if (listener != null) {
                // The listener receives roomId and not the handle id as the offline user id, with
                // 0 as the second argument.
                listener.onUserOffline(roomId, 0); // 通话用户离开房间
            }
        });
    }

    @Override
    public void onRemoteDescription(final SessionDescription sessionDescription, final long handleId) {
        if (signalChannel == null) {
            Logging.e(logTag, "onRemoteDescription: mSignalChannel == null");
            try {
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("errID", 6);
                param.put("errMsg", "onRemoteDescription: mSignalChannel == null");
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // A remote description from the peer side is passed to the signal channel through
        // sendStart for this handle.
        signalChannel.sendStart(handleId, sessionDescription);
    }

    @Override
    public void onLocalDescription(final SessionDescription sessionDescription, final long handleId) {
        if (signalChannel == null) {
            Logging.e(logTag, "onLocalDescription: mSignalChannel == null");
            try {
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("errID", 6);
                param.put("errMsg", "onLocalDescription: mSignalChannel == null");
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logging.i(logTag, "onLocalDescription");

            signalChannel.setLocalSdp(sessionDescription);

            // signalStartMs starts the timer that onTimeout, onFailure2 and onReconnecting measure
            // against.
            signalStartMs = System.currentTimeMillis();

            // A nonzero signalReconnectCount means this SDP comes from a reconnect, so the signal
            // channel is told to retry instead of starting a new connection.
            if (signalReconnectCount != 0) {
                signalChannel.retryInitConnection(channelId, clientInfo, localUid, signalUrl);
            } else {
                // signalPending is true from openSession until the first signal success in
                // onTimeout, so the first-join websocket event is posted only while the first
                // connection is still outstanding.
                if (signalPending) {
                    try {
                        RdsParam param = RdsParam.create("firstJoinEvent", 1);
                        param.put("janusIP", signalUrl);
                        param.put("signalType", getSignalTypeName());
                        RdsReporter.postEvent2("EVENT_AUDIO_RTC_WEBSOCKET", param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                signalChannel.initConnection(channelId, clientInfo, localUid, signalUrl);
            }
        }
    }

    @Override
    public void onIceCandidate(final IceCandidate iceCandidate, final long handleId) {
        if (signalChannel == null) {
            Logging.e(logTag, "onIceCandidate: mSignalChannel == null");
            try {
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("errID", 6);
                param.put("errMsg", "onIceCandidate: mSignalChannel == null");
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Handle 0 means no publisher handle exists yet. The candidate is queued and onRequest
            // sends it once the handle arrives. A null candidate on a real handle signals that
            // gathering is complete.
            if (handleId == 0) {
                synchronized (pendingIceCandidates) {
                    pendingIceCandidates.add(iceCandidate);
                }
            } else {
                if (iceCandidate != null) {
                    signalChannel.trickleCandidate(handleId, iceCandidate);
                } else {
                    signalChannel.trickleCandidateComplete(handleId);
                }
            }
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        Logging.d(logTag, "=============onIceCandidatedsRemoved===========");
    }

    @Override
    public void onIceConnected(final long handleId) {
        Logging.d(logTag, "========onIceConnected========" + handleId);
    }

    @Override
    public void onIceDisconnected(final long handleId) {
        Logging.d(logTag, "========onIceDisconnected========" + handleId);
    }

    /**
     * Forwards the error code to the listener and reports it as rtmpResult. A successful add is
     * reported by onDisconnected as rtmpResult 1.
     */
    @Override
    public void onPeerStatus(int errCode) {
        Logging.i(logTag, "onRPSError: " + errCode);
        if (listener != null) {
            listener.onRpsError(errCode);
        }

        try {
            RdsParam param = RdsParam.create("rtmpResult", errCode);
            param.put("janusIP", signalUrl);
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected() {
        Logging.i(logTag, "onRPSRemoveSuccess");
        if (listener != null) {
            listener.onRpsRemoveSuccess();
        }
    }

    @Override
    public void onNegotiationNeeded() {
        Logging.d(logTag, "========onPeerConnectionClosed========");
    }

    @Override
    public void onRawData(final byte[] data) {
        // The String built here is not kept. The raw bytes go to the listener unchanged.
        new String(data);
        if (listener != null) {
            listener.onSynchroInfo(data);
        }
    }

    @Override
    public void onMessage(final String msg) {
        // Peer-connection errors are only logged and reported with errID 800. No retry starts from
        // here.
        String errmsg = "onPeerConnectionError: " + msg;
        Logging.e(logTag, errmsg);

        try {
            RdsParam param = RdsParam.create("janusIP", signalUrl);
            param.put("errID", 800);
            param.put("errMsg", errmsg);
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioDevicesChanged(RtcAudioManager.AudioDevice selectedAudioDevice, Set<RtcAudioManager.AudioDevice> hasAudioDevices) {
        Logging.i(logTag, "onAudioManagerDevicesChanged: " + hasAudioDevices + ", selected: " + selectedAudioDevice);

        // Audio routing follows the selected device only when headsetOptimize is 1, a value that
        // the dispatch reply's device options can change. With a wired headset or Bluetooth,
        // stream type 3 and MODE_NORMAL are used. On the speaker, audioSource picks the pair: 0
        // gives 3 with MODE_NORMAL, and any other value gives 0 with MODE_IN_COMMUNICATION.
        if (headsetOptimize == 1) {
            if (selectedAudioDevice != RtcAudioManager.AudioDevice.WIRED_HEADSET && selectedAudioDevice != RtcAudioManager.AudioDevice.BLUETOOTH) {
                if (pcChannel != null) {
                    if (audioSource == 0) {
                        Log.i(logTag, "speaker setRecordMode MODE_NORMAL");
                        if (audioManager != null) {
                            audioManager.setAudioStreamType(3);
                        }
                        pcChannel.setAudioTrackMode(AudioManager.MODE_NORMAL);
                    } else {
                        Log.i(logTag, "speaker setRecordMode MODE_IN_COMMUNICATION");
                        if (audioManager != null) {
                            audioManager.setAudioStreamType(0);
                        }
                        pcChannel.setAudioTrackMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                }
            } else {
                Log.d(logTag, "setRecordMode MODE_NORMAL");
                if (pcChannel != null) {
                    if (audioManager != null) {
                        audioManager.setAudioStreamType(3);
                    }
                    pcChannel.setAudioTrackMode(AudioManager.MODE_NORMAL);
                }
            }
        }
    }

    @Override
    public void onConnectionState(int type) {
        Logging.i(logTag, "onRPSVolIndicateType: " + type);
        // Stores the frame size in pushConfig so that onCallAccepted can resend it with the push
        // URL after a reconnect. pushConfig is created on demand because release and
        // releaseResources set it to null.
        if (pushConfig == null) {
            pushConfig = new AudioConfig2();
        }
        pushConfig.frameSize = type;
    }

    @Override
    public void onRemoteHangup(String url) {
        Logging.i(logTag, "onRPSReceiveUrl: " + url);
        // Only a non-empty URL is stored. It becomes the name that onCallAccepted checks before
        // re-applying the push config after a reconnect.
        if (url != null && !url.isEmpty()) {
            if (pushConfig == null) {
                pushConfig = new AudioConfig2();
            }
            pushConfig.name = url;
        }
    }

    @Override
    public void onCallRinging(long handleId) {
        Logging.i(logTag, "onNoPublisherInRoom: " + handleId);
        // With no publisher in the room, the engine goes through the normal reconnect path. That
        // path does nothing if a retry is already running or reconnecting is disabled.
        retryToConnect();
    }

    @Override
    public void onAck(long handleId, long uid) {
        Logging.i(logTag, "onPublisherJoined -- " + handleId + " -- " + uid);
        // The handle and uid are stored before the null check, so onCallAccepted can still match
        // this handle even when the peer channel is missing.
        localPublisherId = handleId;
        localUid = uid;
        if (pcChannel == null) {
            Logging.e(logTag, "onPublisherJoined: mPcChannel == null");
            try {
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("errID", 6);
                param.put("errMsg", "onPublisherJoined: mPcChannel == null");
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        pcChannel.onPublisherJoined(handleId, uid);
    }

    @Override
    public void onRequest(long handleId, long uid, JSONObject jsep) {
        Logging.i(logTag, "onPublisherRemoteJsep -- " + handleId);
        if (pcChannel == null) {
            Logging.e(logTag, "onPublisherRemoteJsep: mPcChannel == null");
            try {
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("errID", 6);
                param.put("errMsg", "onPublisherRemoteJsep: mPcChannel == null");
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // 发送发布句柄建立前缓存的候选地址
        synchronized (pendingIceCandidates) {
            if (!pendingIceCandidates.isEmpty()) {
                for (IceCandidate candidate : pendingIceCandidates) {
                    if (candidate != null) {
                        signalChannel.trickleCandidate(handleId, candidate);
                        continue;
                    }
                    signalChannel.trickleCandidateComplete(handleId);
                }
            }
        }
        localPublisherId = handleId;
        localUid = uid;
        pcChannel.onPublisherRemoteJsep(handleId, uid, jsep);
    }

    @Override
    public void onTimeout() {
        // A signal success ends the current attempt, so the retry guard is released under the same
        // lock that retryToConnect uses.
        synchronized (this) {
            retryInProgress = false;
        }
        signalEndMs = System.currentTimeMillis();
        long timeoutMs = signalEndMs - signalStartMs;
        if (signalPending) {
            totalSignalTimeoutMs += timeoutMs;
        }
        try {
            RdsParam param = RdsParam.create("janusIP", signalUrl);
            param.put("result", 1);
            param.put("info", "success");
            param.put("timeoutMs", timeoutMs);
            if (signalPending) {
                // Counts failed attempts before this success. For example, a success on the third
                // signal attempt has signalReconnectCount 3 and reports 2.
                param.put("failConnectCount", signalReconnectCount - 1);
                param.put("totalTimeoutMs", totalSignalTimeoutMs);
            }
            param.put("signalType", getSignalTypeName());
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_WEBSOCKET", param);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            signalPending = false;
            totalSignalTimeoutMs = 0L;
            signalReconnectCount = 0;
        }
    }

    @Override
    public void onEvent(long handleId, long uid, String roomId, JSONObject jsep) {
        Logging.i(logTag, "subscriberHandleRemoteJsep --- " + handleId + " -- " + uid);
        // The subscriber is stored before the null check, so onCallAccepted can time it later.
        // requestMs is the start of its connect time.
        SubscriberInfo2 subscriber = new SubscriberInfo2();
        subscriber.publisherId = handleId;
        subscriber.uid = uid;
        subscriber.roomId = roomId;
        subscriber.requestMs = System.currentTimeMillis();
        remoteSubscribers.put(handleId, subscriber);
        if (pcChannel == null) {
            Logging.e(logTag, "subscriberHandleRemoteJsep: mPcChannel == null");
            try {
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("errID", 6);
                param.put("errMsg", "subscriberHandleRemoteJsep: mPcChannel == null");
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        pcChannel.onSubscriberRemoteJsep(handleId, uid, roomId, jsep);
    }

    /* 后台调度 */
    private String getSignalTypeName() {
        return signalProtocol == 0 ? "websocket" : "quiche";
    }

    /**
     * Posts the network type only when it differs from the last one stored. openSession sets the
     * starting value, so an unchanged network produces no event.
     */
    private void reportNetworkType() {
        String type = NetworkUtils.getNetworkType();
        if (networkType.equals(type)) {
            return;
        }
        networkType = type;
        try {
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", RdsParam.create("network", type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests server addresses for the channel from the current dispatch address. OkHttp answers
     * in onFailure or onResponse, and each path either starts a connection, retries through
     * retryToConnect or stops with an error. The caller must have set retryInProgress where
     * needed, and every path here clears it or hands over to a connection attempt.
     */
    private void requestRtcServer(final String channelName, final String clientInfo) {
        Logging.i(logTag, "Start to request RTC server.");
        dispatchStartMs = System.currentTimeMillis();
        // True when a signal URL is already held, that is, on a re-dispatch during reconnect. It
        // is reported inverted as firstJoinRequest. Response times are added to
        // dispatchTotalTimeoutMs only while it is false.
        final boolean isFirstJoin = !signalUrl.isEmpty();
        currentDispatchAddr = activeDispatchAddrs[dispatchIndex];
        HttpUrl.Builder httpUrlBuilder = HttpUrl.get(currentDispatchAddr).newBuilder();
        int isUseSsl = useSsl ? 1:0;
        if(appId != null && !appId.isEmpty()) {
            httpUrlBuilder.addQueryParameter("appid", appId);
        }
        httpUrlBuilder.addQueryParameter("uid", String.valueOf(localUid));
        httpUrlBuilder.addQueryParameter("rid", channelName);
        httpUrlBuilder.addQueryParameter("ssl", String.valueOf(isUseSsl));
        httpUrlBuilder.addQueryParameter("dev", Build.MODEL);
        httpUrlBuilder.addQueryParameter("version", VERSION);
        httpUrlBuilder.addQueryParameter("os", "android");
        httpUrlBuilder.addQueryParameter("osinfo", Build.VERSION.RELEASE);
        httpUrlBuilder.addQueryParameter("brand", Build.BRAND);
        httpUrlBuilder.addQueryParameter("emu", String.valueOf(isEmulator ? 1: 0));
        httpUrlBuilder.addQueryParameter("role", String.valueOf(clientRole));
        // Builds a list with a trailing separator. For example, failures on two IPs give
        // "ip1;ip2;", in the set's iteration order.
        if (failedServerIps.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String addr: failedServerIps) {
                builder.append(addr);
                builder.append(";");
            }
            httpUrlBuilder.addQueryParameter("janusIPList", builder.toString());
        }
        String url = httpUrlBuilder.build().toString();

        httpClient.enqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dispatchResponseMs = System.currentTimeMillis();
                long responseTimeoutMs = dispatchResponseMs - dispatchStartMs;
                if (!isFirstJoin) {
                    dispatchTotalTimeoutMs += responseTimeoutMs;
                }
                Logging.e(logTag, "requestRtcServer: " + e.toString());
                Logging.e(logTag, "Fail to request rtc manager and retry to request !!!");

                try {
                    RdsParam param = RdsParam.create("dispatchAddr", currentDispatchAddr);
                    param.put("timeoutMs", responseTimeoutMs);
                    param.put("errMsg", e.toString());
                    param.put("result", 0);
                    param.put("firstJoinRequest", isFirstJoin ? 0 : 1);
                    RdsReporter.postEvent2("EVENT_AUDIO_RTC_DISPATCH", param);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Moves to the next dispatch address before retrying, so repeated failures cycle
                // through the whole list.
                dispatchIndex++;
                if (dispatchIndex >= activeDispatchAddrs.length) {
                    dispatchIndex = 0;
                }
                // The guard is cleared before retryToConnect, which would otherwise see a retry in
                // progress and return at once.
                synchronized (RtcEngineImpl.this) {
                    retryInProgress = false;
                }
                retryToConnect();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logging.d(logTag, "Request RTC server -- onReponse response = " + response);
                dispatchResponseMs = System.currentTimeMillis();
                long responseTimeoutMs = dispatchResponseMs - dispatchStartMs;
                if (!isFirstJoin) {
                    dispatchTotalTimeoutMs += responseTimeoutMs;
                }

                try {
                    String text = response.body().string();
                    JSONObject jResponse = new JSONObject(text);
                    String signalIp = jResponse.optString("signalServerIp");
                    String signalPort = jResponse.optString("signalServerPort");
                    String quiPort = jResponse.optString("quicheServerPort");
                    String turnIp = jResponse.optString("stunServerIp");
                    String turnPort = jResponse.optString("stunServerPort");
                    JSONObject device = jResponse.optJSONObject("device");
                    String sdkCompatible = jResponse.optString("sdkCompatible");
                    String tryConnectTimes = jResponse.optString("tryConnectTimesPerJIP");
                    // Only the presence of enableQuiche counts. Any value, even false, selects
                    // quiche.
                    if (jResponse.has("enableQuiche")) {
                        signalProtocol = 1;
                    } else {
                        signalProtocol = 0;
                    }
                    signalChannel.setConnectType(signalProtocol);
                    if (!tryConnectTimes.isEmpty()) {
                        try {
                            int times = Integer.parseInt(tryConnectTimes);
                            // Values of 300 or less are ignored. For example, "500" sets a 500 ms
                            // reconnect window and "200" keeps 800.
                            if (times > 300) {
                                reconnectWindowMs = times;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // An incompatible SDK ends the join. The listener gets error 5, the guard is
                    // cleared and no retry is scheduled.
                    if (sdkCompatible.compareTo("NotSupported") == 0) {
                        Logging.e(logTag, "SDK version is not support, current version is " + VERSION);
                        try {
                            RdsParam param = RdsParam.create("dispatchAddr", currentDispatchAddr);
                            param.put("timeoutMs", responseTimeoutMs);
                            param.put("errMsg", "SDK version is not support, current version is " + VERSION);
                            param.put("result", 0);
                            param.put("firstJoinRequest", isFirstJoin ? 0 : 1);
                            RdsReporter.postEvent2("EVENT_AUDIO_RTC_DISPATCH", param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.post(() -> {
                            if (listener != null) {
                                listener.onError(5, "sdk is not support");
                            }
                        });
                        synchronized (RtcEngineImpl.this) {
                            retryInProgress = false;
                        }
                        return;
                    }

                    // All four of signal IP and port plus STUN IP and port must be present. The
                    // quiche port is optional and is copied even when empty.
                    if (!signalIp.isEmpty() && !signalPort.isEmpty() && !turnIp.isEmpty() && !turnPort.isEmpty()) {
                        signalServerIp = signalIp;
                        signalServerPort = signalPort;
                        quicheServerPort = quiPort;
                        stunServerIp = turnIp;
                        stunServerPort = turnPort;
                    } else {
                        Logging.e(logTag, "requestRtcServer return " + text);
                        try {
                            RdsParam param = RdsParam.create("dispatchAddr", currentDispatchAddr);
                            param.put("timeoutMs", responseTimeoutMs);
                            param.put("errMsg", text);
                            param.put("result", 0);
                            param.put("firstJoinRequest", isFirstJoin ? 0 : 1);
                            RdsReporter.postEvent2("EVENT_AUDIO_RTC_DISPATCH", param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        dispatchIndex++;
                        if (dispatchIndex >= activeDispatchAddrs.length) {
                            dispatchIndex = 0;
                        }
                        synchronized (RtcEngineImpl.this) {
                            retryInProgress = false;
                        }
                        // 没有可用的旧地址时重新调度，否则沿用旧地址
                        if (signalUrl.isEmpty() || turnUrl.isEmpty()) {
                            retryToConnect();
                            return;
                        }
                    }

                    Logging.i(logTag, "connect signal server: " + signalServerIp);
                    Logging.i(logTag, "connect turn server: " + stunServerIp);

                    String bitrate = jResponse.optString("audioBitRate");
                    if (!bitrate.isEmpty()) {
                        try {
                            int rate = Integer.parseInt(bitrate);
                            // Only 128000, 64000 or 32000 is applied. Other numbers leave the
                            // bitrate in audioConfig unchanged.
                            if (rate == 128000 || rate == 64000 || rate == 32000) {
                                if (pcChannel != null) {
                                    audioConfig.bitrate = rate;
                                    pcChannel.setBitrate(rate);
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    String dtxControl = jResponse.optString("dtxControl");
                    if (!dtxControl.isEmpty()) {
                        try {
                            int control = Integer.parseInt(dtxControl);
                            // 0 turns DTX off and any other integer turns it on. A value that does
                            // not parse leaves the setting as it was.
                            if (control == 0) {
                                if (pcChannel != null) {
                                    pcChannel.setDtx(false);
                                }
                            } else {
                                if (pcChannel != null) {
                                    pcChannel.setDtx(true);
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    if (device != null) {
                        handleDeviceOptions(device);
                    }

                    if (signalProtocol <= 0) {
                        signalUrl = String.format(Locale.ENGLISH, "%s://%s:%s", useSsl ? "wss" : "ws", signalServerIp, signalServerPort);
                    } else {
                        signalUrl = String.format(Locale.ENGLISH, "%s://%s:%s", useSsl ? "wss" : "ws", signalServerIp, quicheServerPort);
                    }
                    turnUrl = String.format(Locale.ENGLISH, "turn:%s:%s", stunServerIp, stunServerPort);
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onUserInfo(responseTimeoutMs, RtcEngineImpl.this.signalServerIp);
                        }
                    });

                    String tempTimeout = String.format(Locale.ENGLISH, "requestRtcServerTimeout：%dms", responseTimeoutMs);
                    Logging.i(logTag, tempTimeout);

                    try {
                        RdsParam param = RdsParam.create("dispatchAddr", currentDispatchAddr);
                        param.put("timeoutMs", responseTimeoutMs);
                        param.put("janusIP", signalUrl);
                        param.put("turnIP", turnUrl);
                        param.put("result", 1);
                        param.put("info", "success");
                        // On a re-dispatch, the report also carries the retry count and the summed
                        // response time. The total is cleared afterwards in finally.
                        if (!isFirstJoin) {
                            param.put("failConnectCount", dispatchRetryCount);
                            param.put("totalTimeoutMs", dispatchTotalTimeoutMs);
                        }
                        RdsReporter.postEvent2("EVENT_AUDIO_RTC_DISPATCH", param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dispatchTotalTimeoutMs = 0;
                    }

                    String sid = jResponse.optString("channelId");
                    // The channel id defaults to the requested channel name and is replaced when
                    // the server sends its own channelId.
                    RtcEngineImpl.this.channelId = RtcEngineImpl.this.channelName;
                    if (!sid.isEmpty()) {
                        RtcEngineImpl.this.channelId = sid;
                        Logging.i(logTag, "serverGenChannelId = " + sid);
                    }
                    Logging.d(logTag, "signalUrl = " + signalUrl);
                    Logging.d(logTag, "turnUrl = " + turnUrl);
                    // The connect step runs on the Handler. If either channel was destroyed in the
                    // meantime, the guard is cleared and nothing starts.
                    handler.post(() -> {
                        if (pcChannel == null || signalChannel == null) {
                            Logging.e(logTag, "onResponse: mPcChannel == null || mSignalChannel == null");
                            synchronized (RtcEngineImpl.this) {
                                retryInProgress = false;
                            }
                        } else {
                            if (clientRole == 2) {
                                startDirectConnect();
                            } else {
                                joinChannelSignal(false);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logging.e(logTag, "Fail to parse json: " + e.getMessage());
                    synchronized (RtcEngineImpl.this) {
                        retryInProgress = false;
                    }
                    retryToConnect();

                    return;
                }
            }
        });
    }

    /**
     * Decides how to recover after any failure. The first call of an episode, with both counters
     * at 0, tears down the signal and peer channels and warns 2002. A later attempt runs after 300
     * ms. It reconnects directly to the known signal URL while inside reconnectWindowMs or when
     * direct connect is set, and otherwise asks dispatch again.
     */
    private void retryToConnect() {
        Logging.i(logTag, "retryToConnect");
        // Checking and setting the guard under one lock lets only one caller continue, and
        // shouldReconnect, false after release or destroy, turns the call into a no-op.
        synchronized (this) {
            if (retryInProgress) {
                return;
            }
            retryInProgress = true;
            if (!shouldReconnect) {
                Logging.d(logTag, "stop to try to reconnect !!!");
                retryInProgress = false;
                return;
            }
        }

        // Reconnecting needs both channels. After destroy they are null and the attempt ends here.
        if (signalChannel == null || pcChannel == null) {
            synchronized (this) {
                retryInProgress = false;
            }
            return;
        }

        connectStartMs = System.currentTimeMillis();
        // Both counters at zero mark the start of a reconnect episode. reconnectStartMs is taken
        // here, and the reconnectTrigger event is posted only if the session had joined.
        if (signalReconnectCount == 0 && dispatchRetryCount == 0) { // reconnect start
            reconnectStartMs = System.currentTimeMillis();
            if (joined) {
                try {
                    reconnecting = true;
                    RdsParam param = RdsParam.create("janusIP", signalUrl);
                    param.put("reconnectTrigger", "trigger");
                    RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            joinTimeoutNotified = false;
            joined = false;
            signalChannel.closeSignalChannel();
            synchronized (pendingIceCandidates) {
                pendingIceCandidates.clear();
            }
            pcChannel.closeAsync();

            if (listener != null) {
                listener.onWarning(2002, "connection interrupt");
            }
        }

        // Teardown has already happened, but a rejection with code 2003 stops any new attempt.
        if (retryBlocked) {
            synchronized (this) {
                retryInProgress = false;
            }
            return;
        }

        long reconnectTimeoutMs = System.currentTimeMillis() - reconnectStartMs;
        // The listener hears once per episode that the connection is lost, on the first retry more
        // than 10000 ms after the episode began. For example, retries at 3 s, 8 s and 11 s fire it
        // at 11 s.
        if (!signalUrl.isEmpty() && !joinTimeoutNotified &&
            reconnectTimeoutMs > 10000) {
            Logging.i(logTag, "Fail to join channel and keep trying to connect the rtc server");

            handler.post(() -> {
                if (listener != null) {
                    listener.onConnectionLost();
                }
            });
            joinTimeoutNotified = true;
        }

        long delayMs = 0;
        if (dispatchRetryCount != 0 || signalReconnectCount != 0) {
            delayMs = quickRetryDelayMs;
        }

        // 建立信令通道
        handler.postDelayed(() -> {
            synchronized (this) {
                if (signalChannel != null) {
                    signalChannel.setSignalEnabled(useSsl);
                }
            }
            boolean rdsMode = true;
            // The first delayed attempt opens the window. Later attempts compare against it. For
            // example, with an 800 ms window, attempts 300 ms and 600 ms after the start reuse the
            // server, and one at 900 ms goes to dispatch and reopens the window.
            if (reconnectWindowStartMs == 0) {
                reconnectWindowStartMs = System.currentTimeMillis();
            } else {
                long interval = System.currentTimeMillis() - reconnectWindowStartMs;
                if (interval >= reconnectWindowMs) {
                    rdsMode = false;
                    reconnectWindowStartMs = 0;
                }
            }

            if (!signalUrl.isEmpty() && (useDirectConnect || rdsMode)) { // reconnect to ice directly
                Logging.i(logTag, "reconnect to rtc server " + signalUrl);
                if (clientRole == 2) {
                    startDirectConnect();
                } else {
                    joinChannelSignal(true);
                }
                // Counted after the attempt starts, so onLocalDescription sees a nonzero count on
                // reconnects and calls retryInitConnection.
                signalReconnectCount++;
            } else { // reconnect via rds
                Logging.i(logTag, "reconnect to rtc manager");
                dispatchRetryCount++;
                requestRtcServer(channelName, clientInfo);
                reconnectWindowStartMs = 0;
            }
        }, delayMs);
    }

    /**
     * Connect path used by roles other than 2: configure ICE servers, put the signal channel in
     * state 3, then open or reopen the signal connection.
     */
    private void joinChannelSignal(boolean isRetry) {
        if (pcChannel != null) {
            pcChannel.setIceServerConfig(turnUrl, signalUrl);
        }
        if (signalChannel != null) {
            signalChannel.setState(3);
            if (isRetry) {
                signalChannel.retryInitConnection(channelId, clientInfo, localUid, signalUrl);
            } else {
                signalChannel.initConnection(channelId, clientInfo, localUid, signalUrl);
            }
        }
    }

    /**
     * Connect path for role 2: put the signal channel in state 2 and publish. The signal
     * connection starts later from onLocalDescription once local SDP exists.
     */
    private void startDirectConnect() {
        if (signalChannel != null) {
            signalChannel.setState(2);
        }
        if (pcChannel != null) {
            pcChannel.setIceServerConfig(turnUrl, signalUrl);
            pcChannel.publish();
        }
    }

    @Override
    public long getTimestamp() {
        if (pcChannel == null) {
            // Returns -6 when there is no peer channel, the same code the other APIs use for a
            // missing channel.
            return -6L;
        }
        return pcChannel.getNativeAudioProcessor();
    }

    public RtcEngineImpl() {
        clientRole = 2;
    }

    /**
     * The nested holder class creates the single instance when getInstance first needs it. create
     * and destroy both act on that same object.
     */
    public static class InstanceHolder {
        public static final RtcEngineImpl INSTANCE = new RtcEngineImpl();
        public static RtcEngineImpl get() {
            return INSTANCE;
        }
    }

    public static RtcEngineImpl getInstance() {
        return InstanceHolder.get();
    }

    public static void destroy() {
        getInstance().doDestroy();
    }

    /**
     * Returns null when initialize refuses, which is the case whenever the engine is already
     * initialized, until doDestroy clears the context.
     */
    public static RtcEngineImpl create(@NonNull Context context, @NonNull String appId, @NonNull AudioStats listener) {
        if (getInstance().initialize(context.getApplicationContext(), appId, listener)) {
            return getInstance();
        }
        return null;
    }

    @Override
    public int setMode(int mode) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        // Only 2 and 3 are accepted, and the client type reported to RdsReporter follows at once.
        // Any other value returns -7 and leaves the role unchanged.
        if (mode == 2 || mode == 3) { // broadcaster or audience
            clientRole = mode;
            RdsReporter.setClientType(getRoleName());
        } else {
            Logging.w(logTag, "setClientRole role = " + mode);
            return -7;
        }
        return 0;
    }

    /**
     * Handles a signal failure. The failure is reported, code 3 stops the session as a room check
     * error, code 100 marks the server IP as failed, and every other code goes into
     * retryToConnect.
     */
    @Override
    public void onFailure2(int errCode, String errInfo) {
        Locale locale = Locale.ENGLISH;
        Logging.e(logTag, String.format(locale, "onSignalError[%d] - %s", errCode, errInfo));
        synchronized (this) {
            retryInProgress = false;
        }

        signalEndMs = System.currentTimeMillis();
        long timeoutMs = signalEndMs - signalStartMs;
        if (signalPending) {
            totalSignalTimeoutMs += timeoutMs;
        }
        try {
            RdsParam param = RdsParam.create("janusIP", signalUrl);
            param.put("result", 0);
            param.put("errMsg", errInfo);
            // Reported as a first-join failure while signalPending is true, that is, before any
            // signal success in this session.
            param.put("firstJoinRequest", signalPending ? 1 : 0);
            param.put("signalType", getSignalTypeName());
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_WEBSOCKET", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A room id check failure reaches the listener as error 4 and does not trigger a
        // reconnect.
        if (3 == errCode) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onError(4, errInfo);
                }
            });

            try {
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("errID", 3);
                param.put("errMsg", "room id check failure");
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (100 == errCode) {
            failedServerIps.add(signalServerIp);
        }
        retryToConnect();
    }

    @Override
    public void onError2(int errCode, String errInfo) {
        // Every peer error first reaches the listener as a warning. The branches below add retries
        // or error reports for specific codes.
        handler.post(() -> {
            if (listener != null) {
                listener.onWarning(errCode, errInfo); // 特殊错误提示
            }
        });

        // ICE failure 2000 marks the current signal server as failed, so the next dispatch request
        // lists it, and then starts a reconnect.
        if (errCode == 2000) {
            Logging.e(logTag, "onPcError -- ICE failed retry to connect");

            failedServerIps.add(signalServerIp);
            retryToConnect();
        } else if (errCode == 200 || errCode == 201 || errCode == 202) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onError(errCode, "Record device error");
                }
            });

            try {
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("janusIP", signalUrl);
                param.put("errID", errCode);
                param.put("errMsg", errInfo);
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (errCode == 203 || errCode == 204 || errCode == 205) {
            try {
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("errID", errCode);
                param.put("errMsg", "Play device error");
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_ERROR", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a push target and stores a copy of its values in pushConfig, so onCallAccepted can
     * resend it after a reconnect. The checks run in order, and the first one that fails returns
     * -10, -1, -6, -1 or -1. On success the signal channel's result is returned.
     */
    @Override
    public int applyAudioConfig(AudioConfig2 config) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (!joined) {
            Logging.e(logTag, "Should call after join success");
            return -1;
        }
        if (signalChannel == null) {
            Logging.e(logTag, "mSignalChannel is null");
            return -6;
        }
        if (clientRole != 2) { // 角色必须是broadcaster，才能调用此函数
            Logging.e(logTag, "Only ClientRoleBroadcaster can call addPushRtmpStreamUrl");
            return -1;
        }
        if (config== null || config.name == null || config.name.isEmpty()) {
            Logging.e(logTag, "addPushRtmpStreamUrl: url is empty");
            return -1;
        }

        Logging.i(logTag, "addPushRtmpStreamUrl: " + config.name);

        // pushConfig is null after release, so it is created again before the fields are copied.
        if (pushConfig == null) {
            pushConfig = new AudioConfig2();
        }
        pushConfig.name = config.name;
        pushConfig.bitrate = config.bitrate;
        pushConfig.sampleRate = config.sampleRate;
        pushConfig.channelCount = config.channelCount;
        pushConfig.frameSize = config.frameSize;

        try {
            RdsParam param = RdsParam.create("rtmpUrl", config.name);
            param.put("janusIP", signalUrl);
            param.put("volIndicateType", config.frameSize);
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signalChannel.addPushRtmpStreamUrl(config.name, config.bitrate, config.sampleRate, config.channelCount, config.frameSize);
    }

    @Override
    public int startEngine() {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (!joined) {
            Logging.e(logTag, "only invalid when status is joined");
            return -1;
        }
        if (signalChannel == null) {
            Logging.e(logTag, "mSignalChannel is null");
            return -6;
        }

        // Reports the removal request, then returns the result of the signal channel's publisher
        // configure call. It requires a joined session.
        try {
            RdsParam param = RdsParam.create("rtmpRemoveEvent", 1);
            param.put("janusIP", signalUrl);
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logging.i(logTag, "removePushRtmpStreamUrl");
        return signalChannel.sendPublisherConfigure();
    }

    @Override
    public int queryState(int audioType) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (pcChannel == null) {
            Logging.e(logTag, "setAudioProfile: mPcChannel == null");
            return -6;
        }
        pcChannel.setAudioQuality(audioType);

        Logging.i(logTag, "setAudioProfile profile = " + audioType);
        return 0;
    }

    @Override
    public int sendData(byte[] info) {
        // The payload is logged as text before the null check. It is sent through the peer
        // channel, and the receiving side gets it through onRawData.
        Logging.i(logTag, "sendSyncInfo: " + (info == null ? "null" : new String(info)));
        if (info == null) {
            Logging.i(logTag, "info is null");
            return -7;
        }
        if (pcChannel == null) {
            Logging.i(logTag, "mPcChannel is null");
            return -6;
        }

        pcChannel.sendSyncInfo(info);

        return 0;
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            // Reads the debuggable flag from the app's ApplicationInfo. Any exception leaves the
            // result false.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
            // ignore.
        }
        return debuggable;
    }

    /**
     * Any role other than 2 is reported as audience.
     */
    private String getRoleName() {
        if (clientRole == 2) {
            return "broadcaster";
        }
        return "audience";
    }

    /**
     * Builds every collaborator in one pass and starts both timers. It returns false when context
     * is already set, so a second create has no effect. Setting context first makes isInitialized
     * true, which later calls such as setDeviceId here depend on.
     */
    private boolean initialize(Context context, String id, AudioStats listener) {
        if (isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine already init");
            return false;
        }

        this.audioConfig = new AudioConfig(defaultAudioBitrate, audioCodec,
                audioChannels, sampleRate, stereoEnabled, dtxEnabled, fecEnabled,
                nackEnabled, agcEnabled, highPassEnabled, audioDeviceTag,
                mixedAudioEnabled, defaultNetMode);
        this.context = context;
        appId = id;
        this.listener = listener;
        handler = new Handler();

        remoteSubscribers = new ConcurrentHashMap<>();

        statusTimer = new Timer();
        statsTimer = new Timer();
        signalChannel = new RtcSignalChannel(this);
        logger = new RtcLogger();
        audioConfig.setEnabled(false);
        pcChannel = new AudioRtcChannel(this.context, audioConfig, this);
        audioManager = RtcAudioManager.create(this.context);
        httpClient = new DispatchClient();
        pushConfig = new AudioConfig2();
        initTimers();

        RdsReporter.getInstance(this.context, 0, null);
        RdsReporter.setSdkVersion(getSdkVersion());
        RdsReporter.setVendorKey(getAppId());
        RdsReporter.setClientType(getRoleName());

        if (appId != null) {
            // indexOf greater than 0 matches the substring only after the first character. An
            // appId that starts with it falls through to the default list.
            if ((appId.indexOf("Tiya") > 0) || (appId.indexOf("Global") > 0)) {
                activeDispatchAddrs = globalDispatchAddrs;
            } else if (appId.indexOf("PongPong") > 0) {
                activeDispatchAddrs = pongPongDispatchAddrs;
            } else {
                activeDispatchAddrs = dispatchAddrs;
            }
        }
        // The environment file names the dispatch server of the current environment and the
        // engine parameters (setDeviceId) it is reached with.
        Environments.readComponentConfig(context, "rtcdispatch", component -> {
            String env = Environments.getEnv(context);
            String host = component != null ? component.getServerHostOnEnv(env) : null;
            if (host != null) {
                activeDispatchAddrs = new String[]{host};
                Map<String, Object> params = component.getServerConfigOnEnv(env);
                if (params != null) {
                    setDeviceId(new JSONObject(params).toString());
                }
            }
            return Unit.INSTANCE;
        });

        return true;
    }

    public static String getAppId() {
        return appId;
    }

    private boolean isInitialized() {
        return context != null;
    }

    private void initTimers() {
        // Samples volume and network type once a second after a 30 s delay, from 30 × 1 × 1000 and
        // 1 × 1000 ms. Outside a stable joined state the sample sums are cleared instead.
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (joined && !retryInProgress) {
                    sampleVolumeLevel();
                    reportNetworkType();
                } else {
                    volumeSampleCounter = 0;
                    volumeMax = 0;
                    volumeSum = 0;
                }
            }
        }, 30L * volumeIntervalSec * 1000L, volumeIntervalSec * 1000L);

        // Collects stats every 10 s after a 1 s delay, but only while joined with no retry
        // running.
        statsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (joined && !retryInProgress && pcChannel != null) {
                    pcChannel.collectStats(signalUrl);
                }
            }
        }, volumeIntervalSec * 1000L, statsIntervalSec * 1000L);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the fields are set to null. setBitrate
     * checks for null before it schedules.
     */
    private void releaseTimers() {
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }

        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
    }

    /**
     * Counts one tick per status timer run. With monitoring on, it posts the peak level and
     * notifies the listener when the count reaches 30, then resets. With monitoring off, the count
     * just wraps at 180.
     */
    private void sampleVolumeLevel() {
        int sampleCount = ++volumeSampleCounter;
        if (volumeMonitorEnabled) {
            char[] samples = new char[2];
            int maxLevel = 0;
            if (pcChannel != null) {
                maxLevel = pcChannel.getLocalAudioLevel();
            }
            long sample = samples[0];
            long port = samples[1];
            if (sample > volumeMax) {
                volumeMax = sample;
            }
            if (maxLevel > volumeMaxLevel) {
                volumeMaxLevel = maxLevel;
            }
            volumeSum += sample;
            if (volumeSampleCounter == volumeSamplesPerReport) {
                long avgSample = volumeSum / volumeSamplesPerReport;
                try {
                    RdsParam param = RdsParam.create("janusIP", signalUrl);
                    param.put("maxVolume", volumeMaxLevel);
                    RdsReporter.postEvent2("EVENT_AUDIO_RTC_STATUS", param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onUserStateChanged(sample, port);
                }
                volumeSampleCounter = 0;
                volumeSum = 0;
                volumeMax = 0;
                volumeMaxLevel = 0;
            }
        } else if (sampleCount == volumeSampleLimit) {
            volumeSampleCounter = 0;
        }
    }

    /**
     * Applies server device options. A missing key keeps the current value because the current
     * field is the optInt or optDouble default. The result sets the system audio mode, hardware
     * AEC, audio source and the stream type and track mode pair.
     */
    private void handleDeviceOptions(JSONObject jOption) {
        audioMode = jOption.optInt("mode", audioMode);
        audioDelay = jOption.optInt("delay", audioDelay);
        audioGain = (float) jOption.optDouble("gain", audioGain);
        enableHwAec = jOption.optInt("enableHwAec", enableHwAec);
        enableSoftAec = jOption.optInt("enableSoftAec", enableSoftAec);
        audioSource = jOption.optInt("source", audioSource);
        transientMode = jOption.optInt("transient", transientMode);
        aecLevel = jOption.optInt("aecLevel", aecLevel);
        playoutGain = (float) jOption.optDouble("playoutGain", playoutGain);
        headsetOptimize = jOption.optInt("headsetOptimize", headsetOptimize);
        enableNs = jOption.optInt("enableNs", enableNs);
        String deviceOption = String.format(Locale.ENGLISH, "deviceOption: model(%d),delay(%d),gain(%f),hwaec(%d),softaec(%d),source(%d),transient(%d),aecLevel(%d),playoutGain(%f),headsetOptimize(%d),enableNs(%d)",
                audioMode, audioDelay, audioGain, enableHwAec, enableSoftAec, audioSource, transientMode, aecLevel, playoutGain, headsetOptimize, enableNs);
        Logging.i(logTag, deviceOption);

        // useNormalMode from setDeviceId overrides the server options with normal mode, no
        // hardware AEC, software AEC and source 0.
        if (useNormalMode) {
            audioMode = 0;
            enableHwAec = 0;
            enableSoftAec = 1;
            audioSource = 0;
        }
        // Only 1 enables these flags. onCallAccepted passes them to the peer channel on the next
        // join.
        softAecEnabled = (enableSoftAec == 1);
        nsEnabled = (enableNs == 1);

        if (context != null) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioMode == 0) {
                Logging.i(logTag, "Mode deviceAdaptation: MODE_NORMAL");
                audio.setMode(AudioManager.MODE_NORMAL);
            } else {
                Logging.i(logTag, "Mode deviceAdaptation: MODE_IN_COMMUNICATION");
                audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }

        if (pcChannel != null) {
            pcChannel.setHardwareAecEnabled(enableHwAec == 1);
            pcChannel.setAudioSource2(audioSource);

            if (audioSource == 0) {
                Logging.i(logTag, "AudioSource deviceAdaptation: MODE_NORMAL");
                if (audioManager != null) {
                    audioManager.setAudioStreamType(3);
                }

                pcChannel.setAudioTrackMode(AudioManager.MODE_NORMAL);
            } else {
                Logging.i(logTag, "AudioSource deviceAdaptation: MODE_IN_COMMUNICATION");
                if (audioManager != null) {
                    audioManager.setAudioStreamType(0);
                }

                pcChannel.setAudioTrackMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
    }

    /**
     * Stops timers first, then tears down the signal channel under the instance lock that
     * retryToConnect also uses, then the audio manager, peer channel and logger, setting each to
     * null.
     */
    private void releaseResources() {
        Logging.i(logTag,"destroy");

        joined = false;
        shouldReconnect = false;
        listener = null;
        pushConfig = null;

        releaseTimers();

        synchronized (this) {
            if (signalChannel != null) {
                signalChannel.destroy();
                signalChannel = null;
            }
        }

        try {
            if (audioManager != null) {
                audioManager.stop();
                audioManager = null;
            }
        } catch (Exception e) {
            Logging.e(logTag, e.toString());
        }

        if (pcChannel != null) {
            pcChannel.destroy();
            pcChannel = null;
        }

        if (logger != null) {
            logger.closeHandlers();
            logger = null;
        }
    }

    /* 对外接口 */
    @Override
    public boolean isActive() {
        // Reports whether the system speakerphone is on, or false before initialize.
        AudioManager audio;
        if (context == null) {
            Logging.e(logTag, "isSpeakerphoneEnabled: mContext == null");
            return false;
        }
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio.isSpeakerphoneOn();
    }

    /**
     * Frees everything and triggers a report upload. Clearing context last makes isInitialized
     * false, so a later create can initialize again.
     */
    public void doDestroy() {
        Logging.i(logTag, "LizhiRtcEngine doDestroy");

        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return;
        }

        releaseResources();
        RdsReporter.triggerUpload2();

        context = null;
        listener = null;
        appId = null;
    }

    @Override
    public void logEvent(String level, Level logLevel) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return;
        }
        if (logger != null) {
            logger.setLogFile(level, logLevel);
        }
    }

    /**
     * Applies app parameters given as JSON. useIP with both URLs fixes the server and skips
     * dispatch. useSSL and useQuic update the signal channel. Audio processing flags are pushed to
     * the peer channel at once, DispatchEnv 0 to 3 picks a dispatch list, and other values are
     * ignored. A parse error stops processing at the key that failed.
     */
    @Override
    public void setDeviceId(String json) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return;
        }
        Logging.i(logTag, "setParameters: " + json);
        try {
            JSONObject jIceServers = new JSONObject(json);
            if (jIceServers.has("useIP") && jIceServers.getBoolean("useIP")) {
                String jStun = jIceServers.getString("signalUrl");
                String jTurn = jIceServers.getString("turnUrl");
                if (jStun.isEmpty() || jTurn.isEmpty()) {
                    useDirectConnect = false;
                } else {
                    signalUrl = jStun;
                    turnUrl = jTurn;
                    useDirectConnect = true;
                }
            }
            if (jIceServers.has("useSSL")) {
                useSsl = jIceServers.getBoolean("useSSL");
                signalChannel.setSignalEnabled(useSsl);
            }
            // When the key is missing or false, this sets websocket even if an earlier call chose
            // quiche.
            if (jIceServers.has("useQuic") && jIceServers.getBoolean("useQuic")) {
                signalProtocol = 1;
            } else {
                signalProtocol = 0;
            }
            signalChannel.setConnectType(signalProtocol);
            if (jIceServers.has("useNormalMode")) {
                useNormalMode = jIceServers.optBoolean("useNormalMode", false);
            }

            if (jIceServers.has("EnableAec") || jIceServers.has("EnableNs") || jIceServers.has("EnableDrc")) {
                softAecEnabled = jIceServers.optBoolean("EnableAec", softAecEnabled);
                nsEnabled = jIceServers.optBoolean("EnableNs", nsEnabled);
                drcEnabled = jIceServers.optBoolean("EnableDrc", drcEnabled);
                if (pcChannel != null) {
                    pcChannel.applyDeviceOptionsFlag(softAecEnabled, nsEnabled, drcEnabled, audioGain, playoutGain);
                }
            }

            if (jIceServers.has("DispatchEnv")) {
                int env = jIceServers.optInt("DispatchEnv");
                Logging.i(logTag, "setParameters: DispatchEnv = " + env);
                switch (env) {
                    case 3:
                        activeDispatchAddrs = pongPongDispatchAddrs;
                        break;
                    case 2:
                        activeDispatchAddrs = globalDispatchAddrs;
                        break;
                    case 1:
                        activeDispatchAddrs = dispatchAddrs;
                        break;
                    case 0:
                        activeDispatchAddrs = preDispatchAddrs;
                        break;
                    default:
                        break;
                }
            }

            if (jIceServers.has("DoOutResample")) {
                outResampleEnabled = jIceServers.optBoolean("DoOutResample", outResampleEnabled);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class holding one subscription's handle, uid, room and its request and join times in
     * ms.
     */
    public class SubscriberInfo2 {
        public long publisherId;
        public long uid;
        public String roomId;
        public long requestMs;
        public long joinedMs;
    }

    /**
     * Starts a session. The checks return -10 before initialize, -6 for a null name, -7 for an
     * empty name, a name over 48 characters or a negative uid, and -8 while a channel is open,
     * until release clears it. It then resets the per-session flags and counters and starts
     * dispatch or a direct publish.
     */
    @Override
    public int openSession(final String channelName, final long uid) {
        Logging.i(logTag, "joinChannel -- " + channelName + " -- " + uid);
        Logging.i(logTag, "Build.MODEL = " + Build.MODEL);
        Logging.i(logTag, "Build.Device = " + Build.DEVICE);
        Logging.i(logTag, "Build.BRAND = " + Build.BRAND);
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }

        if (channelName == null) {
            return -6;
        }
        if (channelName.isEmpty() || channelName.length() > 48 || uid < 0) {
            return -7;
        }

        if (this.channelName != null) {
            return -8;
        }

        RdsReporter.resetTransactionId();

        joinStartMs = System.currentTimeMillis();
        networkType = NetworkUtils.getNetworkType();
        isEmulator = SystemUtil.getDefault().isBasebandMissing();
        // Sent to the signal server. For example, a version, brand, model and network type of
        // "1.3.5", "B", "M" and "wifi" give "1.3.5_B_M_wifi".
        clientInfo = VERSION + "_" + Build.BRAND + "_" + Build.MODEL + "_" + networkType;
        firstJoin = true;
        signalPending = true;
        publishPending = true;
        subscribePending = true;
        firstSignalPending = true;
        reconnecting = false;
        joinSuccessMs = 0;
        connectStartMs = System.currentTimeMillis();

        try {
            audioManager.start(this);
        } catch (Exception e) {
            Logging.e(logTag, e.toString());
        }

        dispatchRetryCount = 0;
        signalReconnectCount = 0;
        reconnectWindowStartMs = 0;
        // Turns on reconnects for this session and clears any block left by a 2003 rejection in an
        // earlier session.
        shouldReconnect = true;
        retryBlocked = false;

        this.channelName = channelName;
        this.channelId = channelName;
        this.localUid = uid;
        try {
            RdsParam param = RdsParam.create("module", Build.MODEL);
            param.put("networkType", networkType);
            param.put("audioDevice", audioManager.hasWiredHeadset() ? 1 : 0);
            param.put("emulator", isEmulator ? 1 : 0);
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_START", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", RdsParam.create("firstJoinEvent", 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!useDirectConnect) {
            Logging.d(logTag, "request rtc manager");
            try {
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_DISPATCH", RdsParam.create("firstJoinEvent", 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestRtcServer(this.channelName, clientInfo);
        } else {
            Logging.d(logTag, "connect to rtc server directly：" + signalUrl);

            // A missing channel returns 1 here, after channelName is already set, so the next
            // openSession returns -8 until release.
            if (pcChannel == null || signalChannel == null) {
                Logging.e(logTag, "joinChannel: mPcChannel == null || mSignalChannel == null");
                return 1;
            } else {
                pcChannel.setIceServerConfig(turnUrl, signalUrl);
                pcChannel.publish();
            }
        }

        return 0;
    }

    @Override
    public int setTrackEnabled(long handleId, boolean enabled) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (pcChannel == null) {
            Logging.e(logTag, "muteRemoteAudioStream: mPcChannel == null");
            return -6;
        }

        return pcChannel.muteRemoteAudio(handleId, enabled);
    }

    @Override
    public int setEnabled(boolean muted) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (pcChannel == null) {
            Logging.e(logTag, "muteAllRemoteAudioStreams: mPcChannel == null");
            return -6;
        }
        return pcChannel.setSpeakerMute(muted);
    }

    @Override
    public int setGain(long handleId, float volume) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (pcChannel == null) {
            Logging.e(logTag, "adjustRemoteAudioVolume: mPcChannel == null");
            return -6;
        }

        return pcChannel.setRemoteVolume(handleId, volume);
    }

    /**
     * Builds a push config from the arguments by position: width becomes bitrate, height becomes
     * sampleRate and bitrate becomes channelCount, with frameSize 1. It then goes through the same
     * checks as applyAudioConfig.
     */
    @Override
    public int startRecording(String rtmp, int width, int height, int bitrate) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        AudioConfig2 config2 = new AudioConfig2();
        config2.name = rtmp;
        config2.bitrate = width;
        config2.sampleRate = height;
        config2.channelCount = bitrate;
        config2.frameSize = 1;
        return applyAudioConfig(config2);
    }

    @Override
    public void onRejected(int err, String reason) {
        // Code 2003 blocks further reconnects in retryToConnect. Every code reaches the listener
        // as a warning.
        if (err == 2003) {
            retryBlocked = true;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onWarning(err, reason);
            }
        });
    }

    @Override
    public int setAudioFrameObserver(LzAudioProcessingFactory.AudioFrameObserver observer) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        audioFrameObserver = observer;
        return 0;
    }

    @Override
    public int getLevel() {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (pcChannel == null) {
            return -6;
        }
        // Unregisters the frame observer from the peer channel and drops the stored one, so later
        // joins do not register it again.
        pcChannel.unregisterAudioFrameObserver();
        audioFrameObserver = null;
        return 0;
    }

    @Override
    public void onReconnecting() {
        // Reports the time to the first signal event once per openSession, measured from
        // signalStartMs.
        if (firstSignalPending) {
            firstSignalPending = false;
            try {
                long timeoutMs = System.currentTimeMillis() - signalStartMs;
                RdsParam param = RdsParam.create("janusIP", signalUrl);
                param.put("firstSignalTimeoutMs", timeoutMs);
                param.put("signalType", getSignalTypeName());
                RdsReporter.postEvent2("EVENT_AUDIO_RTC_WEBSOCKET", param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The argument is a volume-indication period in ms. Any earlier task is cancelled first, so a
     * value below 10 disables reporting and returns -7. For example, 200 polls every 200 ms on
     * statusTimer. If that timer is already released, nothing is scheduled and 0 is returned.
     */
    @Override
    public int setBitrate(int time) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (volumeTask != null) {
            volumeTask.cancel();
            volumeTask = null;
        }
        if (time < 10) {
            return -7;
        }
        volumeTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (pcChannel != null && joined) {
                        final AudioStats.VolumeInfo[] infos = pcChannel.getAudioVolumeIndication();
                        handler.post(() -> {
                            if (listener != null) {
                                listener.onVolumeInfo(infos);
                            }
                        });
                    }
                } catch (Exception e) {
                    Logging.i(logTag, "exception in volume indication TimerTask");
                }
            }
        };
        try {
            if (statusTimer != null) {
                statusTimer.schedule(volumeTask, time, time);
            }
            return 0;
        } catch (IllegalArgumentException e) {
            Logging.e(logTag, "Fail to enable audio volume indication");
            return -1;
        }
    }

    @Override
    public int setEchoCancel(boolean enabled) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (context == null) {
            Logging.e(logTag, "setEnabledSpeakerphone: mContext == null");
            return -6;
        }
        if (this.audioManager == null) {
            Logging.e(logTag, "setEnabledSpeakerphone: mRtcAudioManager == null");
            return -6;
        }
        // Refuses with -1 while a wired headset is attached. Otherwise it switches the system
        // speakerphone directly.
        if (this.audioManager.hasWiredHeadset()) { // 连着耳机
            Logging.i(logTag, "hasWiredHeadset == " + (this.audioManager.hasWiredHeadset() ? "true" : "false"));
            return -1;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setSpeakerphoneOn(enabled);
        Logging.i(logTag, "setEnableSpeakerphone: " + enabled);
        return 0;
    }

    @Override
    public int setSpeaker(boolean enabled) {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (pcChannel == null) {
            Logging.e(logTag, "muteLocalAudioStream: mPcChannel == null");
            return -6;
        }
        return pcChannel.muteLocalAudio(enabled);
    }

    /**
     * Ends the session. Reconnects stop, durations since join success and join start are reported
     * in whole seconds, and both channels close. All session state is reset so openSession can run
     * again. successRuntimeSec stays -1 if the session never joined. For example, 125400 ms since
     * join reports 125.
     */
    @Override
    public int release() {
        if (!isInitialized()) {
            Logging.w(logTag, "LizhiRtcEngine not init");
            return -10;
        }
        if (channelName == null) {
            return -9;
        }

        Logging.i(logTag,"leaveChannel");

        shouldReconnect = false;
        pushConfig = null;
        try {
            audioManager.stop();
        } catch (Exception e) {
            Logging.e(logTag, e.toString());
        }

        // Cancelling the HTTP call stops a dispatch reply from starting a new connection after the
        // session has ended.
        if (httpClient != null) {
            httpClient.cancelCall();
        }

        long successRuntimeSec = -1;
        if (joinSuccessMs != 0) {
            successRuntimeSec = (System.currentTimeMillis() - joinSuccessMs) / 1000;
            joinSuccessMs = 0;
        }

        long startRuntimeSec = 0;
        if (joinStartMs != 0) {
            startRuntimeSec = (System.currentTimeMillis() - joinStartMs) / 1000;
            joinStartMs = 0;
        }
        try {
            RdsParam param = RdsParam.create("durationSec", successRuntimeSec);
            param.put("durationSecOfJoin", startRuntimeSec);
            param.put("janusIP", signalUrl);
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RdsReporter.triggerUpload2();

        if (signalChannel != null) {
            signalChannel.closeSignalChannel();
        }
        if (pcChannel != null) {
            pcChannel.closeAsync();
        }

        signalReconnectCount = 0;
        dispatchRetryCount = 0;
        reconnectWindowStartMs = 0;
        dispatchIndex = 0;
        reconnecting = false;

        pubElapsedMs = 0;
        subElapsedMs = 0;

        failedServerIps.clear();

        synchronized (pendingIceCandidates) {
            pendingIceCandidates.clear();
        }

        // Cleared last under the instance lock, so a reconnect that was running cannot leave the
        // guard set for the next session.
        synchronized (this) {
            retryInProgress = false;
        }

        signalUrl = "";
        turnUrl = "";

        remoteSubscribers.clear();

        channelName = null;
        joined = false;

        handler.post(() -> {
            if (listener != null) {
                listener.onLeaveChannel(); // 通话用户离开房间
            }
        });
        return 0; // 退出成功
    }

    /**
     * Forwards the add success to the listener and reports it as rtmpResult 1, the success code
     * that onPeerStatus reports errors against.
     */
    @Override
    public void onDisconnected() {
        Logging.i(logTag, "onRPSAddSuccess");

        if (listener != null) {
            listener.onRpsAddSuccess();
        }

        try {
            RdsParam param = RdsParam.create("rtmpResult", 1);
            param.put("janusIP", signalUrl);
            RdsReporter.postEvent2("EVENT_AUDIO_RTC_CONNECT", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStats(StatsReport[] reports) {

    }
}
