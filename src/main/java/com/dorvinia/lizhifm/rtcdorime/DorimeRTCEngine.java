/*
 * Adapts the RtcEngineImpl engine to the AudioEngine interface. initEngine stores its settings and
 * posts a task to AppExecutors.handler that creates the engine with the eventHandler callbacks,
 * configures it, joins a channel and attaches an RtcDataBridge as audio frame observer; joining,
 * leaving and release are posted the same way. The eventHandler turns engine events into calls on
 * two listeners, mRtcEngineListener (also handed to the bridge for audio data) and mCallListener.
 * Channel membership lives in the static isChannelIn flag, set by the join callback and cleared on
 * leave, and it blocks repeat joins. The music, ear-monitor and effect methods only log, do
 * nothing or return fixed values.
 */
package com.dorvinia.lizhifm.rtcdorime;

import android.content.Context;

import audio.engine.AudioEngine;
import audio.engine.AudioEngineListener;
import audio.engine.EncoderConfig;
import app.rtc.channel.AudioConfig2;
import app.rtc.engine.AudioStats;
import app.rtc.engine.RtcEngineImpl;
import app.common.AppExecutors;
import util.log.Logger2;
import app.media.sdk.bridge.RtcDataBridge;

import com.dorvinia.lizhifm.audio.AudioSpeakerInfo;

import java.io.File;
import java.util.logging.Level;

public class DorimeRTCEngine extends AudioEngine {
    public Context mContext;
    public AudioEngineListener mRtcEngineListener;
    public AudioEngineListener mCallListener;
    public long nativeHandle = 0l;
    public String mVendorKey;
    public RtcDataBridge mDorimeRTCData;
    /**
     * Static, so join state is shared by every instance: once any instance's join succeeds,
     * joinLiveChannel on all of them returns early until a leave clears it.
     */
    public static boolean isChannelIn = false;
    /**
     * Set only by initEngine; it gates both sending in sendSynchroInfo and delivery of received
     * data in onSynchroInfo.
     */
    public boolean mIsSyncInfoEnabled = false;

    public DorimeRTCEngine() {
        super();
        // Always true in a constructor, so each engine builds its own bridge before any listener
        // is set, letting setEngineListener forward to it at once.
        if (mDorimeRTCData == null) {
            mDorimeRTCData = new RtcDataBridge();
        }
    }

    @Override
    public void setEngineListener(AudioEngineListener listener) {
        Logger2.debug("DorimeRTCEngine setEngineListener listener = " + listener);
        this.mRtcEngineListener = listener;
        if (mDorimeRTCData != null) {
            Logger2.debug("DorimeRTCEngine setEngineListener mDorimeRTCData = " + mDorimeRTCData);
            // The bridge receives audio frames once initEngine registers it as frame observer, so
            // it needs the listener for data while this class keeps it for events.
            mDorimeRTCData.setEngineListener(listener);
        }
    }

    @Override
    public void setCallListener(AudioEngineListener listener) {
        this.mCallListener = listener;
    }

    @Override
    public void setConnectMode(boolean isConnect, boolean isSing) {
        // Only isConnect is used: echo cancellation is on while connected and off otherwise, and
        // isSing has no effect.
        Logger2.info("DorimeRTCEngine setConnectMode isSpeaker = " + isConnect);
        RtcEngineImpl.getInstance().setEchoCancel(isConnect);
    }

    @Override
    public void setConnectSingMode(boolean isMode) {
    }

    @Override
    public void setBroadcastMode(boolean isBroadcaster) {
        // true maps to mode 2 and false to mode 3.
        RtcEngineImpl.getInstance().setMode(isBroadcaster ? 2 : 3);
    }

    @Override
    public void initEngine(final Context context, boolean isBroadcaster, boolean isSyncInfoEnabled, String vendorKey,
                           final String token, int type, byte[] aesKey, boolean isBroadcastMode, boolean isRelayChannel,
                           String channelName, long uid, String serverJsonData) {
        Logger2.debug("DorimeRTCEngine initEngine vendorKey = " + vendorKey);
        // Stored in fields because the posted task reads mContext and mVendorKey, and later sync
        // calls read mIsSyncInfoEnabled.
        mContext = context;
        mVendorKey = vendorKey;
        mIsSyncInfoEnabled = isSyncInfoEnabled;
        Logger2.info("DorimeRTCEngine initEngine");
        AppExecutors.handler.post(new Runnable() {
            @Override
            public void run() {
                // create runs before every getInstance call in this task and hands the engine
                // eventHandler, whose callbacks drive both listeners.
                RtcEngineImpl.create(mContext, mVendorKey, eventHandler);
                if (mContext != null) {
                    String logPath = mContext.getExternalFilesDir("audio") + File.separator + "dorime.log";
                    RtcEngineImpl.getInstance().logEvent(logPath, Level.INFO);
                }

                RtcEngineImpl.getInstance().setEchoCancel(true);
                RtcEngineImpl.getInstance().setBitrate(1000);
                RtcEngineImpl.getInstance().queryState(0);
                setBroadcastMode(isBroadcastMode);
                // joinLiveChannel queues openSession as a separate task rather than opening the
                // session inside this one, and it returns early if isChannelIn is already set or
                // channelName is null.
                joinLiveChannel(token, channelName, uid);
                Logger2.info("DorimeRTCEngine initEngine joinLiveChannel = ");
                //订阅音频消息
                RtcEngineImpl.getInstance().setAudioFrameObserver(mDorimeRTCData);
            }
        });
    }

    @Override
    public void liveEngineRelease() {
        Logger2.info("DorimeRTCEngine liveEngineRelease");
        AppExecutors.handler.post(new Runnable() {
            @Override
            public void run() {
                // Destroys the engine from a handler task rather than on the caller's thread, as
                // initEngine does with creation.
                RtcEngineImpl.destroy();
            }
        });
    }

    /**
     * The music setters from here to setVoiceVolume only log and pass nothing to the engine.
     */
    @Override
    public void setMusicVolume(float volume) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setMusicVolume volume = " + volume);
    }

    @Override
    public void setMusicStatus(boolean isMusicStatus) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setMusicStatus isMusicStatus = " + isMusicStatus);
    }

    @Override
    public void setMusicDelaySlices(int delaySlices) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setMusicDelaySlices delaySlices = " + delaySlices);
    }

    @Override
    public void setMusicDecoder(String musicPath) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setMusicDecoder musicPath = " + musicPath);
    }

    @Override
    public void setVoiceVolume(float volume) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setVoiceVolume volume = " + volume);
    }

    @Override
    public void addRtmpPushStreamUrl(EncoderConfig encoderConfig) {
        // A null config returns before applyAudioConfig, so the current audio configuration stays
        // as it was.
        if (encoderConfig == null) {
            return;
        }
        Logger2.debug("DorimeRTCEngine addRtmpPushStreamUrl type = " + encoderConfig.profile);
        AudioConfig2 audioConfig2 = new AudioConfig2();
        audioConfig2.name = encoderConfig.codec;
        audioConfig2.channelCount = encoderConfig.channelCount;
        audioConfig2.sampleRate = encoderConfig.sampleRate;
        audioConfig2.bitrate = encoderConfig.bitrate;
        // The profile value is carried in frameSize; the string overload below always puts 1
        // there.
        audioConfig2.frameSize = encoderConfig.profile;
        RtcEngineImpl.getInstance().applyAudioConfig(audioConfig2);
    }

    @Override
    public void addRtmpPushStreamUrl(String codecName, int bitrate, int sampleRate, int channelCount) {
        Logger2.debug("DorimeRTCEngine addRtmpPushStreamUrl type = " + 1);
        AudioConfig2 audioConfig2 = new AudioConfig2();
        audioConfig2.name = codecName;
        audioConfig2.channelCount = channelCount;
        audioConfig2.sampleRate = sampleRate;
        audioConfig2.bitrate = bitrate;
        // Fixed to 1, the same as an EncoderConfig whose profile is 1; the log line above also
        // reports type 1.
        audioConfig2.frameSize = 1;
        RtcEngineImpl.getInstance().applyAudioConfig(audioConfig2);
    }

    @Override
    public void removeRtmpPushStreamUrl() {
        RtcEngineImpl.getInstance().startEngine();
    }

    @Override
    public String getSdkVersion() {
        return RtcEngineImpl.getSdkVersion();
    }

    /**
     * Built as a field initializer, so it exists before initEngine passes it to
     * RtcEngineImpl.create. Its callbacks read the listener fields when they fire, so listeners
     * set after initEngine are still reached. Most callbacks notify mCallListener and then
     * mRtcEngineListener, skipping whichever is null.
     */
    public AudioStats eventHandler = new AudioStats() {
        @Override
        public void onLeaveChannel() {
            Logger2.info("DorimeRTCEngine onLeaveChannel mRtcEngineListener " + mRtcEngineListener);
            Logger2.info("DorimeRTCEngine onLeaveChannel mCallListener " + mCallListener);
            if (mCallListener != null) {
                // Leaving the channel is reported through onStart on both listeners.
                mCallListener.onStart();
            }
            if (mRtcEngineListener != null) {
                mRtcEngineListener.onStart();
            }
            // Clears the static join flag so a later joinLiveChannel is no longer skipped.
            isChannelIn = false;
            isLeaveChannel = true;
        }

        @Override
        public void onUserStateChanged(long channel, long state) {
        }

        @Override
        public void onSynchroInfo(byte[] info) {
            // Received sync data is dropped unless initEngine enabled sync info, and it never goes
            // to mCallListener.
            if (mRtcEngineListener != null && mIsSyncInfoEnabled) {
                mRtcEngineListener.onSynchroInfo(info);
            }
        }

        @Override
        public void onUserJoined(long uid, long elapsed) {
            Logger2.info("DorimeRTCEngine onUserJoined uid " + uid);
            if (mCallListener != null) {
                mCallListener.onUserUpdate(uid, null);
            }
            if (mRtcEngineListener != null) {
                mRtcEngineListener.onUserUpdate(uid, null);
            }
        }

        @Override
        public void onUserOffline(long uid, int reason) {
            Logger2.info("DorimeRTCEngine onUserOffline uid = " + uid);
            if (mCallListener != null) {
                mCallListener.onUserLeave(uid, null);
            }
            if (mRtcEngineListener != null) {
                mRtcEngineListener.onUserLeave(uid, null);
            }
        }

        @Override
        public void onVolumeInfo(VolumeInfo[] info) {
            // Null or empty input leaves speakerInfos null, and both listeners are still called
            // with null. For two entries {uid 7, volume 40} and {uid 9, volume 0}, the array holds
            // speakerId 7 with speakerType 40 and speakerId 9 with speakerType 0.
            AudioSpeakerInfo[] speakerInfos = null;
            if (info != null && info.length > 0) {
                speakerInfos = new AudioSpeakerInfo[info.length];
                for (int i = 0; i < info.length; i++) {
                    AudioSpeakerInfo speakerInfo = new AudioSpeakerInfo();
                    speakerInfo.speakerId = info[i].uid;
                    speakerInfo.speakerType = info[i].volume;
                    speakerInfos[i] = speakerInfo;
                }
            }
            if (mCallListener != null) {
                mCallListener.onSpeakerInfo(speakerInfos, 100);
            }
            if (mRtcEngineListener != null) {
                mRtcEngineListener.onSpeakerInfo(speakerInfos, 100);
            }

        }

        @Override
        public void onJoinChannelSuccess(long uid, long elapsed) {
            Logger2.info("DorimeRTCEngine onJoinChannelSuccess mRtcEngineListener " + mRtcEngineListener);
            Logger2.info("DorimeRTCEngine onJoinChannelSuccess mCallListener " + mCallListener);
            if (mCallListener != null) {
                mCallListener.onJoin(uid);
            }
            if (mRtcEngineListener != null) {
                mRtcEngineListener.onJoin(uid);
            }
            // Set after the listeners are notified, so code running inside onJoin still reads the
            // flag's earlier value.
            isChannelIn = true;
            isLeaveChannel = false;
        }

        @Override
        public void onFirstLocalAudioFrame() {
            Logger2.warn("DorimeRTCEngine onFirstLocalAudioFrame");
            // Only mRtcEngineListener learns of the first local frame, through onEarMonitor; the
            // first remote frame likewise goes only to it, through onStop.
            if (mRtcEngineListener != null) {
                mRtcEngineListener.onEarMonitor();
            }
        }

        @Override
        public void onFirstRemoteAudioFrame() {
            Logger2.warn("DorimeRTCEngine onFirstRemoteAudioFrame");
            if (mRtcEngineListener != null) {
                mRtcEngineListener.onStop();
            }
        }

        @Override
        public void onConnectionLost() {
            Logger2.info("DorimeRTCEngine onConnectionLost !");
            if (mCallListener != null) {
                mCallListener.onMusicEnd();
            }
            if (mRtcEngineListener != null) {
                mRtcEngineListener.onMusicEnd();
            }
        }

        @Override
        public void onRpsAddSuccess(){
            Logger2.warn("DorimeRTCEngine onRPSAddSuccess");
            if (mCallListener != null) {
                mCallListener.onPrepared();
            }
            if (mRtcEngineListener != null) {
                mRtcEngineListener.onPrepared();
            }
        }

        @Override
        public void onRpsRemoveSuccess(){
            Logger2.warn("DorimeRTCEngine onRPSRemoveSuccess");
            if (mCallListener != null) {
                mCallListener.onConnected();
            }
            if (mRtcEngineListener != null) {
                mRtcEngineListener.onConnected();
            }
        }

        @Override
        public void onRpsError(int code) {
            Logger2.warn("DorimeRTCEngine onRPSError: " + code);
            // Code 402 ends in onFinish; any other code becomes the argument of onVolume, so 401
            // gives onVolume(401).
            if (code == 402) {
                if (mCallListener != null) {
                    mCallListener.onFinish();
                }
                if (mRtcEngineListener != null) {
                    mRtcEngineListener.onFinish();
                }
            } else {
                if (mCallListener != null) {
                    mCallListener.onVolume(code);
                }
                if (mRtcEngineListener != null) {
                    mRtcEngineListener.onVolume(code);
                }
            }
        }

        @Override
        public void onError(int err, String msg) {
            Logger2.info("DorimeRTCEngine onError err = " + err + " - " + msg);
            // Where the default label sits does not affect matching, so 200 and 201 still reach
            // their own case below. Code 3 goes only to mRtcEngineListener.onStatus, and the
            // default case notifies mRtcEngineListener before mCallListener, the reverse of the
            // other branches.
            switch (err) {
                case 3:
                    if (mRtcEngineListener != null) {
                        mRtcEngineListener.onStatus(err);
                    }
                    break;
                default:
                    if (mRtcEngineListener != null) {
                        mRtcEngineListener.onError(err);
                    }
                    if (mCallListener != null) {
                        mCallListener.onError(err);
                    }
                    break;
                case 200:
                case 201:
                    Logger2.debug("DorimeRTCEngine the error callback Id is ERR_ADM_INIT_RECORDING");
                    if (mCallListener != null) {
                        mCallListener.onReconnect();
                    }
                    if (mRtcEngineListener != null) {
                        mRtcEngineListener.onReconnect();
                    }
                    break;
            }
        }

        @Override
        public void onWarning(int err, String msg) {

        }

        @Override
        public void onUserInfo(long uid, String info) {
        }
    };

    @Override
    public long getEngineHandle() {
        Logger2.info("DorimeRTCEngine getEngineHandle ! ");
        return RtcEngineImpl.getInstance().getTimestamp();
    }

    @Override
    public void muteALLRemoteVoice(boolean isMute) {
        RtcEngineImpl.getInstance().setEnabled(isMute);
    }

    @Override
    public void setConnectVolumeCallbcakTime(int time) {
        // The callback interval is passed to setBitrate unchanged; initEngine sets that value to
        // 1000 at start.
        RtcEngineImpl.getInstance().setBitrate(time);
    }

    @Override
    public boolean isSpeakerMode() {
        return RtcEngineImpl.getInstance().isActive();
    }

    @Override
    public void sendSynchroInfo(byte[] data) {
        // The bytes are decoded with the platform default charset for the log only, and they are
        // logged even when sending is disabled.
        Logger2.warn("DorimeRTCEngine sendSynchroInfo: " + new String(data));
        Logger2.warn("DorimeRTCEngine mIsSyncInfoEnabled: " + mIsSyncInfoEnabled);
        // Before initEngine runs, or if it was given false, nothing is sent.
        if (mIsSyncInfoEnabled) {
            RtcEngineImpl.getInstance().sendData(data);
        }
    }

    @Override
    public void renewToken(String token) {

    }

    public void joinLiveChannel(String token, String channel, long uid) {
        Logger2.info("DorimeRTCEngine joinLiveChannel channelName = " + channel);
        // isChannelIn becomes true only in onJoinChannelSuccess, so calls made after openSession
        // is queued but before that callback pass this check, and each one queues another
        // openSession.
        if (isChannelIn) {
            Logger2.debug("DorimeRTCEngine already join");
            return;
        }
        // A null channel or a missing engine instance makes the call a silent no-op.
        if (RtcEngineImpl.getInstance() == null || channel == null) {
            return;
        }
        AppExecutors.handler.post(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("DorimeRTCEngine joinLiveChannel called");
                // The task captures channel and uid, which Java allows because the parameters are
                // never reassigned.
                RtcEngineImpl.getInstance().openSession(channel, uid);
            }
        });
    }

    @Override
    public void initLZSoundConsole() {

    }

    @Override
    public void releaseLZSoundConsole() {

    }

    @Override
    public void setEarMonitor(boolean isEarMonitor) {

    }

    @Override
    public void setLowLatencyMode(boolean isLow) {

    }

    @Override
    public void setMusicPosition(long posMs) {

    }

    /**
     * Music length and music volume queries return 0 whatever the state.
     */
    @Override
    public long getMusicLength() {
        return 0;
    }

    @Override
    public void setSingRoles(boolean isSing) {

    }


    @Override
    public void muteLocalVoice(boolean isMute) {
        Logger2.info("DorimeRTCEngine muteLocalVoice isMute = " + isMute);
        RtcEngineImpl.getInstance().setSpeaker(isMute);
    }

    @Override
    public float getSingMusicVolume() {
        return 0;
    }

    @Override
    public void leaveLiveChannel() {
        Logger2.info("DorimeRTCEngine leaveLiveChannel !");
        // The flags are cleared at once, before the release task runs, so isLeaveChannel() reports
        // true straight away and a following joinLiveChannel is not skipped.
        isChannelIn = false;
        isLeaveChannel = true;
        // Nothing is posted when no engine instance exists, though the flags above are still
        // reset.
        if (RtcEngineImpl.getInstance() != null) {
            AppExecutors.handler.post(new Runnable() {
                @Override
                public void run() {
                    RtcEngineImpl.getInstance().getLevel();
                    RtcEngineImpl.getInstance().release();

                }
            });
        }
    }

    public boolean isLeaveChannel() {
        // Derived from the static isChannelIn flag, not from the isLeaveChannel field assigned
        // alongside it.
        return !isChannelIn;
    }

    @Override
    public void setStrength(float strength) {

    }

    /**
     * Ear monitoring and music playback are always reported as inactive.
     */
    @Override
    public boolean isEarMonitoring() {
        return false;
    }

    @Override
    public boolean isMusicPlaying() {
        return false;
    }

    /**
     * Effect playback is not handled here: start, pause and resume each return -1 without calling
     * the engine.
     */
    @Override
    public int startAudioEffectPlaying(String audioEffectFilePath) {
        return -1;
    }

    @Override
    public int pauseAudioEffectPlaying() {
        return -1;
    }

    @Override
    public int resumeAudioEffectPlaying() {
        return -1;
    }
}
