/*
 * Adapts the Agora RtcEngine to the app's AudioEngine interface. initEngine builds the SDK engine,
 * applies audio settings and joins a channel, and one event handler turns SDK callbacks into calls
 * on two static AudioEngineListener slots: the engine listener and the call listener. Karaoke work
 * (music, pitch, volume, sound console) is handed to an AgoraRTCData instance or its static
 * methods. Synchronisation strings pass through AgoraPacketProcessing only when hardware NS was
 * requested at init. Channel state, sing mode and join timestamps are static, so every instance
 * shares them, and the handler posts timing, RTT and volume metrics as EVENT_AUDIO_RTC_AGORA
 * events tagged with the vendor key.
 */
package com.dorvinia.lizhifm.rtcagora;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.dorvinia.lizhifm.audio.AudioSpeakerInfo;
import com.dorvinia.lizhifm.rds.RdsParam;

import audio.engine.AudioEngine;
import audio.engine.AudioEngineListener;
import audio.rtc.sdk.engine.VivoHelper;
import sdk.platform.AppContext;
import util.log.Logger2;
import audio.rtc.sdk.vendor.AgoraEventHandler;
import audio.rtc.sdk.vendor.EngineBuilder;
import audio.rtc.sdk.vendor.SharedSettings;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;

/**
 * 声网RTC 音频引擎
 */
public class AgoraRTCEngine extends AudioEngine implements AgoraPacketProcessing.Engine {

    /**
     * Target for music, pitch, volume and vocoder calls. The constructor creates it, and the
     * delegating methods skip their work while it is null.
     */
    public AgoraRTCData mVoiceConnectData = null;

    /**
     * Non-null only from an initEngine call with ifOpenHardNS true until liveEngineRelease.
     * receiveBuffer and sendSynchroInfo do nothing while it is null.
     */
    public AgoraPacketProcessing mPacketProcessing = null;

    /**
     * Static, so every instance shares it. In sing mode the join and leave callbacks notify at
     * most one listener, chosen by isSingBroadcaster. liveEngineRelease clears it.
     */
    public static boolean isSingMode = false;

    /**
     * Used only in sing mode: true routes join and leave to the engine listener, false routes them
     * to the call listener.
     */
    public static boolean isSingBroadcaster = false;

    /**
     * Guards join and leave notification. joinChannel clears it and onJoinChannelSuccess sets it.
     * leaveLiveChannel sets it before leaving, so onLeaveChannel passes its guard even when no
     * join success was seen, and onLeaveChannel then clears it.
     */
    public static boolean isChannelIn = false;

    /**
     * Wall-clock millis of the last joinChannel call. 0 means unset, the frame callbacks and
     * leaveLiveChannel treat values of 100 or less as unset, and leaveLiveChannel resets it to 0.
     */
    public static long startJoinChanelTime = 0;

    /**
     * Millis of the last onJoinChannelSuccess. leaveLiveChannel turns it into the in-channel
     * duration and then resets it to 0.
     */
    public static long startJoinedTime = 0;



    /**
     * Null until initEngine assigns it. Every other method that uses it checks for null first.
     */
    public RtcEngine mRtcEngine = null;

    /**
     * Monitor shared by onJoinChannelSuccess and onLeaveChannel, so that reading isChannelIn,
     * notifying listeners and writing the flag happen as one step.
     */
    public byte[] mLock = new byte[0];

    /**
     * Fetched once when the instance is built. When it reports karaoke support, ear monitoring
     * goes through it instead of the engine parameter.
     */
    public VivoHelper vivoHelper = VivoHelper.getInstance(AppContext.getContext());

    /**
     * Copied from initEngine's needUdp. When true, joinChannel registers the AgoraRTCData observer
     * on the engine's native handle.
     */
    public boolean mIsLiveBroadcast  = true;

    /**
     * Holds the last value passed to setEarMonitor, not a value read back from the device.
     * liveEngineRelease clears it.
     */
    public Boolean mIsMonitor = false;

    /**
     * Each joinChannel sets both first-frame flags back to true, so only the first local and first
     * remote frame after a join post timing metrics.
     */
    public boolean isFirstLocalAudio = true;

    public boolean isFirstRemoteAudio = true;

    /**
     * Millis from joinChannel to the first local frame, or 0 when the start time was unset. It is
     * also sent as pubElapsedMs with the first remote frame report, and leaveLiveChannel zeroes
     * both timeouts.
     */
    public long pubTimeoutMs = 0;

    public long subTimeoutMs = 0;

    /**
     * Uid given by the last onJoinChannelSuccess. onAudioQuality skips this uid, so RTT is
     * gathered only for remote users.
     */
    public int curUid = 0;
    /**
     * Taken from initEngine's ip argument, which also builds the engine. Every posted metrics
     * event carries it.
     */
    public String curVendorKey;

    /**
     * Both listener slots are static, so a listener set through one instance receives callbacks
     * from every instance's handler.
     */
    public static AudioEngineListener mRtcEngineListener = null;

    public static AudioEngineListener mCallListener = null;

    public AgoraRTCEngine() {
        mVoiceConnectData = new AgoraRTCData();
    }

    /**
     * Receives all SDK callbacks for this engine. Its window counters live as long as the handler
     * and joinChannel never resets them, so each cap of three reports counts across all joins, not
     * per join.
     */
    public AgoraEventHandler agoraMainEngineEventHandler = new AgoraEventHandler() {

        // Volume window settings. With the 1000 ms indication interval set in initEngine, 30
        // counted callbacks span about 30 s, so the three reports cover roughly the first 90 s in
        // which the local uid appears.
        public final int volumeReportInterval = 30;  // 回调周期
        public int volumeCallCount = 0;              // 自上次上报后经历的回调次数
        public final int maxVolumeReports = 3;       // 最多上报次数
        public int volumeReportCount = 0;            // 已上报次数
        public int maxVolumeInWindow = 0;

        // RTT window settings: one report per 15 remote-user callbacks, at most three. All remote
        // uids share this one counter and one maximum.
        public final int rttReportInterval = 15;  // 回调周期
        public int rttCallCount = 0;              // 自上次上报后经历的回调次数
        public final int maxRttReports = 3;       // 最多上报次数
        public int rttReportCount = 0;            // 已上报次数
        public int maxRttInWindow = 0;

        // Puts each SDK uid into speakerId and each volume into speakerType. Null or empty input
        // yields null, and listeners receive that null unchanged.
        private AudioSpeakerInfo[] toSpeakerInfos(IRtcEngineEventHandler.AudioVolumeInfo[] infos) {
            if (null != infos && infos.length > 0) {
                AudioSpeakerInfo[] speakerInfos = new AudioSpeakerInfo[infos.length];
                for (int i = 0; i < infos.length; i++) {
                    AudioSpeakerInfo info = new AudioSpeakerInfo();
                    info.speakerId = infos[i].uid;
                    info.speakerType = infos[i].volume;
                    speakerInfos[i] = info;
                }
                return speakerInfos;
            }
            return null;
        }


        // Maps the SDK's mixing-finished event to onMusicStart on both listeners. No engine state
        // changes here.
        @Override
        public void onAudioMixingFinished() {
            Logger2.debug("AgoraRTCEngine onAudioMixingFinished ! ");
        if (null != mRtcEngineListener) {
                mRtcEngineListener.onMusicStart();
            }
            if (null != mCallListener) {
                mCallListener.onMusicStart();
            }
        }

        @Override
        public void onAudioQuality(int uid, final int quality, final short delay, final short lost) {
            // Both listeners get the delay for every uid, the local one included, before the RTT
            // window filter.
            Logger2.debug("AgoraRTCEngine onAudioQuality delay = " +delay);
            if (null != mCallListener) {
                mCallListener.onNetworkQuality(delay);
            }
            if (null != mRtcEngineListener) {
                mRtcEngineListener.onNetworkQuality(delay);
            }

            // 只统计远端用户的 RTT，每 15 次回调上报一次窗口内最大值，最多上报 3 次
            if (uid != AgoraRTCEngine.this.curUid) {
                // Example: remote delays 40, 90, 60 leave 90 as the maximum. On the 15th remote
                // callback the counter resets, report 1 of 3 posts maxRttMs 90, and the maximum
                // restarts at 0.
                if (delay > maxRttInWindow) {
                    maxRttInWindow = delay;
                }

                if (++rttCallCount >= rttReportInterval) {
                    rttCallCount = 0;
                    // After the third report, windows still reset the counter but post nothing,
                    // and the maximum is no longer cleared.
                    if (++rttReportCount <= maxRttReports) {
                        try {
                            // RDS Params
                            RdsParam params = RdsParam.create("maxRttMs", maxRttInWindow);
                            // This is the uid of the callback that closed the window, which need
                            // not be the uid that produced the maximum.
                            params.put("remoteUserId", uid);
                            params.put("vendorKey", curVendorKey);
                            SharedSettings.postEvent("EVENT_AUDIO_RTC_AGORA", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        maxRttInWindow = 0;
                    }
                }
            }
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] infos, int totalVolume) {
            // Listeners get the full converted list, or null, before the local-volume filter
            // below.
            AudioSpeakerInfo[] speakerInfos = toSpeakerInfos(infos);
            if (null != mCallListener) {
                mCallListener.onSpeakerInfo(speakerInfos, totalVolume);
            }
            if (null != mRtcEngineListener) {
                mRtcEngineListener.onSpeakerInfo(speakerInfos, totalVolume);
            }

            if (null == infos || infos.length <= 0) {
                return;
            }
            // -1 means no entry for the local uid. Returning early then leaves the window counter
            // untouched, so only callbacks that include the local user count toward the 30.
            int volume = -1;
            for (int i = 0; i < infos.length; i++) {
                // 本端用户的uid为0
                if (infos[i].uid == 0) {
                    volume = infos[i].volume;
                    break;
                }
            }
            if (volume < 0) {
                return;
            }

            if (volume > maxVolumeInWindow) {
                maxVolumeInWindow = volume;
            }

            // 每 30 次回调上报一次窗口内本端最大音量，最多上报 3 次
            if (++volumeCallCount >= volumeReportInterval) {
                volumeCallCount = 0;
                // Same cap as the RTT window: reports 1 to 3 are posted and the maximum is
                // cleared. Later windows only reset the counter.
                if (++volumeReportCount <= maxVolumeReports) {
                    try {
                        // RDS Params
                        RdsParam params = RdsParam.create("maxVolume", maxVolumeInWindow);
                        params.put("module", Build.MODEL);
                        params.put("vendorKey", curVendorKey);
                        SharedSettings.postEvent("EVENT_AUDIO_RTC_AGORA", params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    maxVolumeInWindow = 0;
                }
            }
        }

        @Override
        public void onConnectionInterrupted() {
            // Only posts a metric. No listener is told of an interruption.
            Logger2.info("VoiceConnectAgora onConnectionInterrupted !");
            try {
                // RDS Params
                RdsParam params = RdsParam.create("ConnectionInterrupted", 1);
                params.put("vendorKey", curVendorKey);
                SharedSettings.postEvent("EVENT_AUDIO_RTC_AGORA", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionLost() {
            // Both listeners learn of a lost connection through onMusicEnd, and a ConnectionLost
            // metric is posted.
            Logger2.debug("AgoraRTCEngine onConnectionLost !");
            if (null != mCallListener) {
                mCallListener.onMusicEnd();
            }
            if (null != mRtcEngineListener) {
                mRtcEngineListener.onMusicEnd();
            }
            try {
                // RDS Params
                RdsParam params = RdsParam.create("ConnectionLost", 1);
                params.put("vendorKey", curVendorKey);
                SharedSettings.postEvent("EVENT_AUDIO_RTC_AGORA", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int err) {
            Logger2.debug("AgoraRTCEngine onError err = " + err);
            // Routing by code: 1018 and 1108 ask both listeners to reconnect, 102 reaches only the
            // engine listener through onStatus, 17 and 18 are logged and dropped, and any other
            // code reaches both listeners' onError.
            switch (err) {
                case 1018:
                    Logger2.debug("AgoraRTCEngine The error callback ID is ERR_ADM_RECORD_AUDIO_FAILED");
                    if (null != mCallListener) {
                        mCallListener.onReconnect();
                    }
                    if (null != mRtcEngineListener) {
                        mRtcEngineListener.onReconnect();
                    }
                    break;
                case 102:
                    if (null != mRtcEngineListener) {
                        mRtcEngineListener.onStatus(err);
                    }
                    break;
                case 1108:
                    Logger2.debug("AgoraRTCEngine The error callback ID is ERR_ADM_RECORD_AUDIO_FAILED 1108");
                    if (null != mCallListener) {
                        mCallListener.onReconnect();
                    }
                    if (null != mRtcEngineListener) {
                        mRtcEngineListener.onReconnect();
                    }
                    break;
                default:
                    Logger2.debug("AgoraRTCEngine The error callback ID is err =  " + err);
                    switch (err) {
                        case 18:
                            break;
                        case 17:
                            break;
                        default:
                            if (null != mRtcEngineListener) {
                                mRtcEngineListener.onError(err);
                            }
                            if (null != mCallListener) {
                                mCallListener.onError(err);
                            }
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onFirstLocalAudioFrame(int elapsed) {
            Logger2.info("AgoraRTCEngine onFirstLocalAudioFrame");
            // Example: joinChannel at 10000 ms and the first local frame at 10350 ms give
            // pubTimeoutMs 350. If startJoinChanelTime is 0, because no join happened or
            // leaveLiveChannel reset it, the metric posts 0. Only the engine listener then gets
            // onEarMonitor.
            if (isFirstLocalAudio) {
                isFirstLocalAudio = false;
                pubTimeoutMs = 0;
                if (AgoraRTCEngine.startJoinChanelTime > 100L) {
                    pubTimeoutMs = (int) (System.currentTimeMillis() - AgoraRTCEngine.startJoinChanelTime);
                }
                try {
                    // RDS Params
                    RdsParam params = RdsParam.create("pubTimeoutMs", pubTimeoutMs);
                    params.put("vendorKey", curVendorKey);
                    SharedSettings.postEvent("EVENT_AUDIO_RTC_AGORA", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != mRtcEngineListener) {
                    mRtcEngineListener.onEarMonitor();
                }
            }
        }

        @Override
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            super.onFirstRemoteAudioFrame(uid, elapsed);
            Logger2.info("AgoraRTCEngine onFirstRemoteAudioFrame");
            // Same timing as the local frame, measured to the first remote frame. pubElapsedMs is
            // still 0 if no local frame has arrived yet. Only the engine listener then gets
            // onStop.
            if (isFirstRemoteAudio) {
                isFirstRemoteAudio = false;
                subTimeoutMs = 0;
                if (AgoraRTCEngine.startJoinChanelTime > 100) {
                    subTimeoutMs = (int) (System.currentTimeMillis() - AgoraRTCEngine.startJoinChanelTime);
                }

                try {
                    // RDS Params
                    RdsParam params = RdsParam.create("subTimeoutMs", subTimeoutMs);
                    params.put("pubElapsedMs", pubTimeoutMs);
                    params.put("remoteUserID", uid);
                    params.put("vendorKey", curVendorKey);
                    SharedSettings.postEvent("EVENT_AUDIO_RTC_AGORA", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != mRtcEngineListener) {
                    mRtcEngineListener.onStop();
                }
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // The join time and curUid are recorded on every success callback. The metric below is
            // posted only while isChannelIn is false.
            AgoraRTCEngine.startJoinedTime = System.currentTimeMillis();
            AgoraRTCEngine.this.curUid = uid;
            if (!AgoraRTCEngine.isChannelIn) {
                // Example: joinChannel at 5000 ms and success at 5800 ms give connTimeoutMs 800.
                long connTime = System.currentTimeMillis() - AgoraRTCEngine.startJoinChanelTime;
                try {
                    // RDS Params
                    RdsParam params = RdsParam.create("userId", uid);
                    params.put("roomId", channel);
                    params.put("connTimeoutMs", connTime);
                    params.put("firstJoinStatus", 1);
                    params.put("vendorKey", curVendorKey);
                    SharedSettings.postEvent("EVENT_AUDIO_RTC_AGORA", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // In sing mode at most one listener gets onJoin: the call listener for a
            // non-broadcaster, the engine listener for a broadcaster. Outside sing mode both get
            // it. Every path leaves isChannelIn true, so repeated success callbacks notify no one
            // until joinChannel or onLeaveChannel clears the flag.
            synchronized (mLock) {
                if (!AgoraRTCEngine.isChannelIn) {
                    Logger2.debug("AgoraRTCEngine onJoinChannelSuccess mRtcEngineListener " + mRtcEngineListener);
                    Logger2.debug("AgoraRTCEngine onJoinChannelSuccess mCallListener " + mCallListener);
                    if (null != mCallListener) {
                        if (isSingMode) {
                            if (!isSingBroadcaster) {
                                mCallListener.onJoin(uid);
                                AgoraRTCEngine.isChannelIn = true;
                                return;
                            }
                        } else {
                            mCallListener.onJoin(uid);
                        }
                    }
                    if (null != mRtcEngineListener) {
                        if (isSingMode) {
                            if (isSingBroadcaster) {
                                mRtcEngineListener.onJoin(uid);
                                AgoraRTCEngine.isChannelIn = true;
                                return;
                            }
                        } else {
                            mRtcEngineListener.onJoin(uid);
                        }
                    }
                }
                AgoraRTCEngine.isChannelIn = true;
            }
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            // Mirrors the join callback with onStart, but tries the engine listener first. It only
            // notifies while isChannelIn is true, and every path sets isLeaveChannel and clears
            // isChannelIn.
            synchronized (mLock) {
                if (AgoraRTCEngine.isChannelIn) {
                    Logger2.debug("AgoraRTCEngine onLeaveChannel mRtcEngineListener " + mRtcEngineListener);
                    Logger2.debug("AgoraRTCEngine onLeaveChannel mCallListener " + mCallListener);
                    if (null != mRtcEngineListener) {
                        if (isSingMode) {
                            if (isSingBroadcaster) {
                                mRtcEngineListener.onStart();
                                isLeaveChannel = true;
                                AgoraRTCEngine.isChannelIn = false;
                                return;
                            }
                        } else {
                            mRtcEngineListener.onStart();
                        }
                    }
                    if (null != mCallListener) {
                        if (isSingMode) {
                            if (!isSingBroadcaster) {
                                mCallListener.onStart();
                                isLeaveChannel = true;
                                AgoraRTCEngine.isChannelIn = false;
                                return;
                            }
                        } else {
                            mCallListener.onStart();
                        }
                    }
                }
                isLeaveChannel = true;
                AgoraRTCEngine.isChannelIn = false;
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Forwards the uplink and downlink quality to both listeners, with null for the
            // stream-info argument.
            if (null != mRtcEngineListener) {
                mRtcEngineListener.onStreamInfo(uid, null, txQuality, rxQuality);
            }
            if (null != mCallListener) {
                mCallListener.onStreamInfo(uid, null, txQuality, rxQuality);
            }
        }


        @Override
        public void onUserJoined(int uid, int elapsed) {
            // A remote user joining reaches both listeners as onUserUpdate with no extra data.
            Logger2.debug("AgoraRTCEngine onUserJoined uid = " + uid);
            if (null != mCallListener) {
                mCallListener.onUserUpdate(uid, null);
            }
            if (null != mRtcEngineListener) {
                mRtcEngineListener.onUserUpdate(uid, null);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            // Mute changes reach both listeners as onUserJoin, carrying the muted flag.
            if (null != mRtcEngineListener) {
                mRtcEngineListener.onUserJoin(uid, null, muted);
            }
            if (null != mCallListener) {
                mCallListener.onUserJoin(uid, null, muted);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // The offline reason is dropped. Both listeners get onUserLeave with the uid only.
            Logger2.debug("AgoraRTCEngine onUserOffline uid = " + uid);
            if (null != mCallListener) {
                mCallListener.onUserLeave(uid, null);
            }
            if (null != mRtcEngineListener) {
                mRtcEngineListener.onUserLeave(uid, null);
            }
        }
    };

    @Override
    public boolean isEarMonitoring() {
        return mIsMonitor;
    }


    @Override
    public long getEngineHandle() {
        // Returns 0 when no engine exists yet. joinChannel passes this value to the observer
        // registration.
        Logger2.debug("AgoraRTCEngine getEngineHandle ! ");
        if (null != mRtcEngine) {
            return mRtcEngine.getNativeHandle();
        }
        return 0;
    }


    @Override
    public String getSdkVersion() {
        return null;
    }

    @Override
    public boolean isSpeakerMode() {
        return false;
    }


    @Override
    public void setLowLatencyMode(boolean ifOpenLowLatency) {
        // Sends the flag as a JSON engine parameter and does nothing before an engine exists.
        // initEngine calls it right after creating the engine.
        Logger2.debug("AgoraRTCEngine setLowLatencyMode isLowLatencyMode = " + ifOpenLowLatency);
        if (ifOpenLowLatency) {
            if (null != mRtcEngine) {
                mRtcEngine.setParameters("{\"che.audio.enable.androidlowlatencymode\": true}");
            }
        } else if (null != mRtcEngine) {
            mRtcEngine.setParameters("{\"che.audio.enable.androidlowlatencymode\": false}");
        }
    }

    @Override
    public void initEngine(Context ctx, boolean ifOpenLowLatency, boolean ifOpenHardNS, String ip, String ip2, int packetLostRate, byte[] conSeed, boolean needUdp, boolean isMusicSingRecord, String channelName, long userId, String curChannelId) {
        // Order matters: the handler goes into the builder before the engine is taken, the
        // settings are applied, and the channel is joined last. ip is both the builder key and the
        // vendor key, ip2 goes to joinChannel as classId, and needUdp becomes mIsLiveBroadcast.
        // The calls after getRtcEngine assume it returned an engine.
        Logger2.debug("AgoraRTCEngine initEngine isLiveBroadcast = " + needUdp);
        SharedSettings.init(ctx, 0, null);
        curVendorKey = ip;
        EngineBuilder builder = EngineBuilder.create(ip);
        builder.addEventHandler(this.agoraMainEngineEventHandler);
        this.mIsLiveBroadcast = needUdp;
        mRtcEngine = builder.getRtcEngine();
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        // 设置音量指示
        mRtcEngine.enableAudioVolumeIndication(1000, 3, false);
        // set agora channel profile
        mRtcEngine.setChannelProfile(1);
        // 角色
        mRtcEngine.setClientRole(1);
        setLowLatencyMode(ifOpenLowLatency);
        // The SDK log goes to agora.log in the app's external audio directory. The step is skipped
        // when ctx is null.
        if (null != ctx){
            String filePath = ctx.getExternalFilesDir("audio") + File.separator + "agora.log";
            mRtcEngine.setLogFile(filePath);
        }
        // isMusicSingRecord only chooses the second setAudioProfile argument, 3 or 0.
        if (isMusicSingRecord) {
            Logger2.debug("AgoraRTCEngine normal mode");
            mRtcEngine.setAudioProfile(4, 3);
        } else {
            Logger2.debug("AgoraRTCEngine comm mode");
            mRtcEngine.setAudioProfile(4, 0);
        }
        // The processor is made only once. A second initEngine keeps the existing one until
        // liveEngineRelease clears it.
        if (null == this.mPacketProcessing && ifOpenHardNS) {
            this.mPacketProcessing = new AgoraPacketProcessing();
            AgoraPacketProcessing.registerPacketProcessing(this);
        }
        // The cast keeps the low 32 bits of userId. For example, 4294967301 (2^32 + 5) joins as
        // uid 5.
        joinChannel(ip2, channelName, (int) (userId & 0xFFFFFFFF));
    }


    public void joinChannel(String classId, String channelName, int userId) {
        Logger2.debug("AgoraRTCEngine joinChannel channelName = " + channelName);
        // isChannelIn is cleared before the SDK call so the coming success callback notifies
        // listeners. A null channelName skips only the SDK call: the start time and the
        // firstJoinEvent metric are still recorded.
        SharedSettings.prepare();
        isChannelIn = false;
        if (null != mRtcEngine) {
            if (channelName != null) {
                mRtcEngine.joinChannel(classId, channelName, null, userId);
            }
        }
        isLeaveChannel = false;
        Logger2.debug("AgoraRTCEngine joinChannel mIsLiveBroadcast =" + mIsLiveBroadcast);
        if (mIsLiveBroadcast) {
            // The handle is 0 when there is no engine.
            AgoraRTCData.agoraRegisterObserver(this.getEngineHandle());
        }
        // The start time is taken after the SDK join call returns. Later timeouts therefore leave
        // out time spent inside that call.
        startJoinChanelTime = System.currentTimeMillis();
        try {
            // RDS Params
            RdsParam params = RdsParam.create("userId", userId);
            params.put("roomId", channelName);
            params.put("firstJoinEvent", 1);
            params.put("module", Build.MODEL);
            params.put("vendorKey", curVendorKey);
            SharedSettings.postEvent("EVENT_AUDIO_RTC_AGORA", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isFirstLocalAudio = true;
        isFirstRemoteAudio = true;
    }

    @Override
    public void renewToken(String token) {
        Logger2.verbose("AgoraRTCEngine renewToken");
        if (null != mRtcEngine) {
            // Passes the token straight to the SDK when an engine exists.
            mRtcEngine.renewToken(token);
        }

    }

    @Override
    public void muteSocoalLocalVoice(boolean isMute) {
       // Muting here goes to AgoraRTCData, not the SDK engine. muteLocalVoice below uses
       // muteLocalAudioStream.
       Logger2.debug("AgoraRTCEngine muteSocoalLocalVoice isMute = " + isMute);
        if (null != mVoiceConnectData) {
            mVoiceConnectData.muteLocalVoice(isMute);
        }
    }

    @Override
    public void muteLocalVoice(boolean isMute) {
        Logger2.debug("AgoraRTCEngine muteLocalVoice isMute = " + isMute);
        if (null != mRtcEngine) {
            mRtcEngine.muteLocalAudioStream(isMute);
        }
    }

    @Override
    public void muteALLRemoteVoice(boolean isMute) {
        // Mutes or unmutes every remote stream at once through the SDK.
        Logger2.debug("AgoraRTCEngine muteALLRemoteVoice isMute = " + isMute);
        if (null != mRtcEngine) {
            mRtcEngine.muteAllRemoteAudioStreams(isMute);
        }
    }

    @Override
    public void leaveLiveChannel() {
        // Durations are whole seconds from integer division: a join success 125400 ms ago gives
        // durationSec 125. durationSec counts from join success and durationSecOfJoin from the
        // join call. A timestamp of 100 or less reports 0, and both timestamps are reset, so a
        // second leave reports 0.
        Logger2.debug("AgoraRTCEngine leaveLiveChannel !");
        isChannelIn = true;
        if (null != mRtcEngine) {
            mRtcEngine.leaveChannel();
        }
        long totalJoinTime = 0;
        if (AgoraRTCEngine.startJoinChanelTime > 100L) {
            totalJoinTime = (System.currentTimeMillis() - AgoraRTCEngine.startJoinChanelTime) / 1000;
            AgoraRTCEngine.startJoinChanelTime = 0;
        }
        long totalSignTime = 0;
        if (AgoraRTCEngine.startJoinedTime > 100L) {
            totalSignTime = (System.currentTimeMillis() - AgoraRTCEngine.startJoinedTime) / 1000;
            AgoraRTCEngine.startJoinedTime = 0;
        }
        try {
            // RDS Params
            RdsParam params = RdsParam.create("durationSec", totalSignTime);
            params.put("durationSecOfJoin", totalJoinTime);
            params.put("vendorKey", curVendorKey);
            SharedSettings.postEvent("EVENT_AUDIO_RTC_AGORA", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pubTimeoutMs = 0;
        subTimeoutMs = 0;
    }

    @Override
    public void liveEngineRelease() {
        // Ear monitoring is undone only in sing mode: through the device helper when karaoke is
        // supported, otherwise by turning off headset monitoring and low latency on the engine.
        // The packet processor is then unregistered and the mode flags cleared. leaveChannel is
        // not called here.
        Logger2.debug("AgoraRTCEngine liveEngineRelease !");
        if (isSingMode) {
            if (null != vivoHelper && vivoHelper.isDeviceSupportKaraoke()) {
                vivoHelper.closeKaraoke();
            } else {
                if (null != mRtcEngine) {
                    mRtcEngine.setParameters("{\"che.audio.headset.monitoring\": false}");
                    mRtcEngine.setParameters("{\"che.audio.enable.androidlowlatencymode\": false}");
                }
            }
        }
        if (null != this.mPacketProcessing) {
            AgoraPacketProcessing.unregisterPacketProcessing();
            this.mPacketProcessing = null;
        }
        mIsMonitor = false;
        isSingMode = false;
    }



    @Override
    public void setBroadcastMode(boolean isBroadcastMode) {
         // Role 1 also sets recording and playback frame parameters. At 44100 Hz, 512 samples per
         // callback is about 11.6 ms of audio. Role 2 leaves the frame parameters as they were.
         Logger2.debug("AgoraRTCEngine setBroadcastMode isBroadcastMode = " + isBroadcastMode);
        if (null != mRtcEngine) {
            if (isBroadcastMode) {
                mRtcEngine.setClientRole(1);
                mRtcEngine.setRecordingAudioFrameParameters(44100, 1, 2, 512);
                mRtcEngine.setPlaybackAudioFrameParameters(44100, 1, 2, 512);
            } else {
                mRtcEngine.setClientRole(2);
            }
        }
    }

    @Override
    public void setConnectSingMode(boolean isSingMode) {
        Logger2.debug("AgoraRTCEngine setConnectSingMode isSingMode " + isSingMode);
        // Static, so it changes how the next join and leave callbacks on any instance choose
        // listeners.
        AgoraRTCEngine.isSingMode = isSingMode;
    }

    @Override
    public void setConnectMode(boolean isSpeakerMode, boolean isCommMode) {
        Logger2.debug("AgoraRTCEngine setConnectMode isSpeaker = " + isSpeakerMode);
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // With wired headphones plugged in, the speakerphone setting is left unchanged.
        if (audioManager.isWiredHeadsetOn()) {
            return;
        }
        if (null != mRtcEngine) {
            mRtcEngine.setEnableSpeakerphone(isSpeakerMode);
        }
    }

    @Override
    public void setConnectVolumeCallbcakTime(int timeOut) {
        if (null != mRtcEngine) {
            // timeOut becomes the SDK volume report interval. It changes the wall-clock length of
            // the 30-callback volume window: 500 ms gives about 15 s.
            mRtcEngine.enableAudioVolumeIndication(timeOut, 3, false);
        }
    }

    @Override
    public void setEarMonitor(boolean isMonitor) {
        Logger2.debug("AgoraRTCEngine setEarMonitor isMonitor = " + isMonitor);
        Logger2.debug("AgoraRTCEngine vivoHelper isDeviceSupportKaraoke = " + vivoHelper.isDeviceSupportKaraoke());
        // On helper-supported devices, several fixed modes are set before karaoke opens. Elsewhere
        // a single engine parameter toggles headset monitoring.
        if (isMonitor) {
            if (null != vivoHelper && vivoHelper.isDeviceSupportKaraoke()) {
                Logger2.debug("AgoraRTCEngine setEarMonitor vivoHelper isMonitor = " + isMonitor);
                vivoHelper.setFeedbackMode(0);
                vivoHelper.setMicMode(2);
                vivoHelper.setListenMode(1);
                vivoHelper.setMicVolume(15);
                vivoHelper.setEffectMode(0);
                vivoHelper.openKaraoke();
            } else {
                Logger2.debug("AgoraRTCEngine setEarMonitor mRtcEngine isMonitor = " + isMonitor);
                if (null != mRtcEngine) {
                    mRtcEngine.setParameters("{\"che.audio.headset.monitoring\": true}");
                }
            }
        } else {
            if (null != vivoHelper && vivoHelper.isDeviceSupportKaraoke()) {
                Logger2.debug("AgoraRTCEngine setEarMonitor vivoHelper isMonitor = " + isMonitor);
                vivoHelper.closeKaraoke();
            } else {
                Logger2.debug("AgoraRTCEngine setEarMonitor mRtcEngine isMonitor = " + isMonitor);
                if (null != mRtcEngine) {
                    mRtcEngine.setParameters("{\"che.audio.headset.monitoring\": false}");
                }
            }
        }
        // Stored even when neither path could act, for example before initEngine.
        mIsMonitor = isMonitor;
    }

    @Override
    public void setEngineListener(AudioEngineListener listener) {
        Logger2.debug("AgoraRTCEngine setEngineListener listener = " + listener);
        Logger2.debug("AgoraRTCEngine setEngineListener mVoiceConnectData =" + mVoiceConnectData);
        // Replaces the engine listener for all instances and also hands it to AgoraRTCData.
        AgoraRTCEngine.mRtcEngineListener = listener;
        if (null != mVoiceConnectData) {
            mVoiceConnectData.setEngineListener(listener);
        }
    }


    @Override
    public void setCallListener(AudioEngineListener mListener) {
        Logger2.debug("AgoraRTCEngine setCallListener listener " + mListener);
        // Unlike the engine listener, the call listener never gets onStatus, onEarMonitor or
        // onStop. In sing mode it gets join and leave only for a non-broadcaster.
        if (mListener != AgoraRTCEngine.mCallListener) {
            AgoraRTCEngine.mCallListener = mListener;
        }
    }


    @Override
    public void setMusicStatus(boolean isMusicStatus) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setMusicStatus isMusicStatus = " + isMusicStatus);
        // Passed to AgoraRTCData when it exists.
        if (null != mVoiceConnectData) {
            mVoiceConnectData.setMusicStatus(isMusicStatus);
        }
    }

    @Override
    public void setSingEffectOn(boolean isSingEffectOn) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setMusicStatus isMusicStatus = " + isSingEffectOn);
        // The instance check only gates a static AgoraRTCData call. The same holds for the sound
        // console init and release below.
        if (null != mVoiceConnectData) {
            AgoraRTCData.setSingEffectOn(isSingEffectOn);
        }
    }

    @Override
    public void setSingRoles(boolean isSingBroadcaster) {
        AgoraRTCEngine.isSingBroadcaster = isSingBroadcaster;
    }

    @Override
    public void initLZSoundConsole() {
        if (null != mVoiceConnectData) {
            AgoraRTCData.initLZSoundConsole();
        }
    }

    @Override
    public void releaseLZSoundConsole() {
        if (null != mVoiceConnectData) {
            AgoraRTCData.releaseLZSoundConsole();
        }
    }

    @Override
    public void setMusicDecoder(String musicDecoder) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setMusicDecoder musicPath = " + musicDecoder);
        // The decoder string goes to AgoraRTCData unchanged.
        if (null != mVoiceConnectData) {
            mVoiceConnectData.setMusicDecoder(musicDecoder);
        }
    }

    @Override
    public void setSingEffectDecoder(String effectDecoder) {
        Logger2.debug("AgoraRTCData setMusicDecoder musicPath = " + effectDecoder);
        // effectDecoder must be non-null because its length is read. Its character count is passed
        // as the length argument.
        if (null != mVoiceConnectData) {
            AgoraRTCData.setSingEffectDecoder(effectDecoder, effectDecoder.length());
        }
    }

    @Override
    public void setVoiceVolume(float voiceVolume) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setVoiceVolume volume = " + voiceVolume);
        if (null != mVoiceConnectData) {
            mVoiceConnectData.setVoiceVolume(voiceVolume);
        }
    }

    @Override
    public void setMusicVolume(float musicVolume) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setMusicVolume volume = " + musicVolume);
        if (null != mVoiceConnectData) {
            mVoiceConnectData.setMusicVolume(musicVolume);
        }
    }

    @Override
    public void setMusicPosition(long position) {
        if (null != mVoiceConnectData) {
            mVoiceConnectData.setMusicPosition(position);
        }
    }

    @Override
    public void setMusicPitch(int pitch) {
        if (null != mVoiceConnectData) {
            mVoiceConnectData.setMusicPitch(pitch);
        }
    }

    @Override
    public void setMusicPitchOpen(boolean open) {
        if (null != mVoiceConnectData) {
            mVoiceConnectData.enableMusicPitch(open);
        }

    }

    @Override
    public float getSingMusicVolume() {
        // Falls back to 0 when there is no data object, as getMusicLength does. isMusicPlaying
        // falls back to false.
        if (null != mVoiceConnectData) {
            return mVoiceConnectData.getMusicVolume();
        }
        return 0;
    }

    @Override
    public void setStrength(float strength) {
        if (null != mVoiceConnectData) {
            mVoiceConnectData.setVocoderStrength(strength);
        }
    }

    @Override
    public void setMusicDelaySlices(int delaySlices) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setMusicDelaySlices delaySlices = " + delaySlices);
        if (null != mVoiceConnectData) {
            mVoiceConnectData.setMusicDelaySlices(delaySlices);
        }
    }

    @Override
    public long getMusicLength() {
        if (null != mVoiceConnectData) {
            return mVoiceConnectData.getMusicDuration();
        }
        return 0;
    }

    @Override
    public boolean isMusicPlaying() {
        if (null != mVoiceConnectData) {
            return mVoiceConnectData.isMusicOn();
        }
        return false;
    }

    @Override
    public void receiveBuffer(String receiveStr) {
        // Ignored unless packet processing is registered. The string becomes bytes in the platform
        // default charset, the same charset sendSynchroInfo uses to decode, so text that charset
        // can represent survives the round trip.
        if (null == this.mPacketProcessing) {
            return;
        }
        Logger2.debug("AgoraRTCEngine receiveBuffer receiveStr = " + receiveStr);
        if (null != mCallListener) {
            byte[] bytes = receiveStr.getBytes();
            mCallListener.onSynchroInfo(bytes);
        }
        if (null != mRtcEngineListener) {
            mRtcEngineListener.onSynchroInfo(receiveStr.getBytes());
        }
    }

    @Override
    public void sendSynchroInfo(byte[] buffer) {
        // Decodes the bytes with the platform default charset and sends them only while packet
        // processing is registered.
        if (null != this.mPacketProcessing) {
            String found = new String(buffer);
            AgoraPacketProcessing.sendExtroInfo(found);
        }
    }

    @Override
    public int startAudioEffectPlaying(String musicPath) {
        Logger2.debug("AgoraRTCEngine startAudioEffectPlaying filePath = " + musicPath);
        // Returns the SDK result, or -1 without an engine. The end of playback comes back through
        // onAudioMixingFinished.
        if (null != mRtcEngine) {
            return mRtcEngine.startAudioMixing(musicPath, true, false, 1);
        }
        return -1;
    }

    @Override
    public int resumeAudioEffectPlaying() {
        // Same -1 convention as pauseAudioEffectPlaying when no engine exists.
        if (null != mRtcEngine) {
            return mRtcEngine.resumeAudioMixing();
        }
        return -1;
    }

    @Override
    public int pauseAudioEffectPlaying() {
        if (null != mRtcEngine) {
            return mRtcEngine.pauseAudioMixing();
        }
        return -1;
    }

}
