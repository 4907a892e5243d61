/*
 * Coordinates a live audio session across three collaborators. A network push module sends
 * captured audio to a stream URL, a local broadcast engine captures and mixes audio, and an RTC
 * engine takes over while a call is connected. init builds the shared AudioBuffer and wires it
 * into the push module and broadcast engine, after which startThread or initWithoutUrl starts the
 * broadcast engine. Most setters keep a copy of each effect setting and forward it to whichever
 * engine the call state selects, so setCallConnected can replay the settings when control moves
 * between engines. The class also receives engine and pusher callbacks, keeps the process-wide
 * muted flag in step with headset, speaker, recording and call state, and parcels a subset of its
 * flags.
 */
package com.dorvinia.lizhifm.livebroadcast;

import android.content.Context;
import android.media.AudioManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorvinia.lizhifm.record.recordutilities.JNIFFmpegDecoder;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole;

import live.voiceaudition.AudioBuffer;
import live.voiceaudition.BroadcastEngine;
import live.voiceaudition.CallStatus;
import live.voiceaudition.EngineStatus;
import live.voiceaudition.LiveVoiceAudition;
import live.voiceaudition.RtcEngine2;
import live.voiceaudition.RtmpPusher;
import sdk.audio.core.config.EngineFactory;
import audio.engine.EncoderConfig;
import sdk.platform.AppContext;
import util.log.Logger2;

/**
 * Serves as listener for both the broadcast engine and the RTMP pusher; the overridden callbacks
 * below relay their events to the push module, the RTC engine or the stored push listener.
 */
public class LiveBroadcastController implements BroadcastEngine.BroadcastEngineListener, RtmpPusher.RtmpPusherListener,Parcelable {

    /**
     * Null in sing mode, because init(null) clears it. Every use below is null-checked, so push
     * statistics fall back to 0 and getServerAddress falls back to the stored url.
     */
    public LiveBroadcastStreamPushModule streamPushModule = null; //自己网络推流模块

    /**
     * Created by init and handed to both the push module and the broadcast engine; each init call
     * replaces it.
     */
    public AudioBuffer audioBuffer = null;//AudioBuffer

    /**
     * These three values size the AudioBuffer in init: one second of samples times channels,
     * rounded down to a multiple of bufferSize.
     */
    public int bufferSize=2048; //采集纯音buffer大小
    public int sampleRate=44100;//采样率
    public int channelCount=2;  //声道

    /**
     * Cached headset state, refreshed from AudioManager in init and onHeadsetChanged rather than
     * taken from callback arguments.
     */
    public boolean wiredHeadset = false;//是否插入有线耳机
    public boolean speakerOn = false; //扬声器是否打开
    /**
     * Selects the target engine. While this is true, status, running state, sing music volume and
     * spatial setters go to rtcEngine; otherwise they go to broadcastEngine.
     */
    public boolean callConnected = false; //是否处于连麦通话状态
    public boolean recording = false; //是否正在录制
    public boolean paused = false;//引擎是否暂停
    public String url;//推流地址
    public BroadcastEngine broadcastEngine = null;//广播引擎
    public RtcEngine2 rtcEngine = null;
    /**
     * Set true on the first successful start in onRtmpInit and never cleared in this class, so the
     * push module is started at most once per instance.
     */
    public boolean pusherStarted = false;//推流模块是否已启动
    /**
     * Set once startThread has started the broadcast engine; init resets it to false.
     */
    public boolean started = false;
    public LiveBroadcastEngine.StreamPushListener streamPushListener;//推流结果回调
    public LZSoundConsole.LZSoundConsoleType soundConsoleType = LZSoundConsole.LZSoundConsoleType.Default;
    /**
     * Stored so setCallConnected can replay it to whichever engine takes over.
     */
    public float musicVolume;
    /**
     * True when init received a null url; several RTC-only controls act only in this mode.
     */
    public boolean singMode = false;//是否为无推流地址的模式（init时url为空）
    /**
     * Static, so one value is shared by every controller instance. It is recomputed by init,
     * onRouteChanged, onHeadsetChanged, setCallConnected and setRecordStatus.
     */
    public static boolean muted = false;
    public boolean monitor;
    public String consoleId;
    public int engineType = EngineFactory.defaultType;
    /**
     * The spatial settings from here down are kept so setCallConnected can reapply them on either
     * engine after a switch; setDistance keeps distance within 0 to 1.5.
     */
    public boolean asmrOn = false;
    public boolean clockwise = false;
    public boolean clockwiseReverse = false;
    public int direction = 0;
    public float distance = 0;
    public static boolean isMuted(){
        return muted;
    }
    /**
     * Creates the push module and both engines up front. The engine type goes to RtcEngine2 here,
     * but reaches the broadcast engine only when a call disconnects. Also raises the calling
     * thread to urgent-audio priority.
     */
    public LiveBroadcastController(int type){
        Logger2.debug("LiveBroadcastEngine LiveBroadcastController type = " + type);
        engineType = type;
        streamPushModule = new LiveBroadcastStreamPushModule();
        rtcEngine = new RtcEngine2(engineType);
        broadcastEngine = new BroadcastEngine();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    }
    /**
     * Restores only the values written by writeToParcel, in the same order. The module, buffer and
     * engine fields keep their null defaults, and the url, listeners and effect settings keep
     * their initial values.
     */
    public LiveBroadcastController(Parcel parcel) {
        bufferSize = parcel.readInt();
        sampleRate = parcel.readInt();
        channelCount = parcel.readInt();
        wiredHeadset = parcel.readByte() != 0;
        speakerOn = parcel.readByte() != 0;
        callConnected = parcel.readByte() != 0;
        recording = parcel.readByte() != 0;
        paused = parcel.readByte() != 0;
        pusherStarted = parcel.readByte() != 0;
        started = parcel.readByte() != 0;
        monitor = parcel.readByte() !=0;
    }

    public static final Creator<LiveBroadcastController> CREATOR = new Creator<LiveBroadcastController>() {
        @Override
        public LiveBroadcastController createFromParcel(Parcel in) {
            return new LiveBroadcastController(in);
        }

        @Override
        public LiveBroadcastController[] newArray(int size) {
            return new LiveBroadcastController[size];
        }
    };

    public void setFileSaveListener(LiveBroadcastEngine.FileSaveListener fileSaveListener) {
        Logger2.debug("LiveBroadcastController setFileSaveListener");
        // Dropped when no push module exists, for example in sing mode.
        if (streamPushModule != null) {
            streamPushModule.setFileSaveListener(fileSaveListener);
        }
    }

    /**
     * 设置流推送中的相关参数（fps、bps等）监听者
     */
    public void setStreamPushListener(LiveBroadcastEngine.StreamPushListener streamPushListener) {
        Logger2.debug("LiveBroadcastController setStreamPushListener");

        if (streamPushModule != null) {
            streamPushModule.setStreamPushListener(streamPushListener);
        }
        // Also stored so init can attach it to a push module created later.
        this.streamPushListener = streamPushListener;
    }

    /**
     * 获取到的当前url
     */
    public String getServerAddress() {

        // In sing mode there is no push module, so this returns the url last set by init or by the
        // RTMP add and remove methods.
        if (streamPushModule != null) {
            return streamPushModule.getServerAddress();
        }
        return url;
    }
    /**
     * 获取网络质量
     */
    public int getNetworkQuality() {
        // This and the push statistics getters below all return 0 when no push module exists.
        return streamPushModule != null ? streamPushModule.getNetworkQuality() : 0;
    }

    /**
     * 获取码流速
     */
    public int getBitrate() {
        return streamPushModule != null ? streamPushModule.getBitrate() : 0;
    }

    /**
     * 获取当前fps
     */
    public int getFps() {
        return streamPushModule != null ? streamPushModule.getFps() : 0;
    }

    /**
     * 获取延迟
     */
    public int getLatency() {
        return streamPushModule != null ? streamPushModule.getLatency() : 0;
    }

    /**
     * 获取端口
     */
    public long getPort() {
        return streamPushModule != null ? streamPushModule.getPort() : 0;
    }

    public long getCodec() {
        return streamPushModule != null ? streamPushModule.getCodec() : 0;
    }

    /**
     * 获取音量
     */
    public int getLevel() {
        return streamPushModule != null ? streamPushModule.getLevel() : 0;
    }

    /**
     * 对整个引擎进行初始化
     * @param url 推流地址，为null时不推流
     */
    public boolean init(String url) {
        Logger2.info("LiveBroadcastController init start");
        // A null url selects sing mode and drops the push module. A non-null url reuses the
        // existing module, or creates one and attaches the stored listener.
        if (url == null) {
            streamPushModule = null;
            singMode = true;
        } else {
            singMode = false;
            if (streamPushModule == null) {
                streamPushModule = new LiveBroadcastStreamPushModule();
                streamPushModule.setStreamPushListener(streamPushListener);
            }
        }
        this.url = url;

        //创建audioBuffer，大小按bufferSize向下对齐
        int bufferRecord = channelCount * 1 * sampleRate;
        // With the defaults, 2 channels times 44100 gives 88200; 88200 mod 2048 is 136, so the
        // buffer gets a capacity of 88064.
        bufferRecord = bufferRecord - bufferRecord % bufferSize;
        audioBuffer = new AudioBuffer(bufferRecord);

        if (!singMode) {
            // If push module init fails, init returns false before the broadcast engine is
            // initialised.
            if (!streamPushModule.init(this, audioBuffer, url)) {
                Logger2.debug("LiveBroadcastController init error");
                return false;
            }
        } else {
            // Without a push module, the listener is told straight away that pushing is toggled
            // on, with error type 0.
            if (streamPushListener != null) {
                streamPushListener.onPushToggle(true, 0);
            }
        }

        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);

        //获取当前耳机状态
        wiredHeadset = audioManager.isWiredHeadsetOn();

        // Recording without a wired headset mutes; any other combination clears the shared flag.
        if (recording && !wiredHeadset) {
            muted = true;
        } else {
            muted = false;
        }
        //广播引擎进行初始化
        if (broadcastEngine != null && !broadcastEngine.init(audioBuffer, wiredHeadset, this)) {
            Logger2.debug("LiveBroadcastController init error");
            return false;
        }
        // Reset so that a later startThread starts the engine again.
        started = false;
        return true;
    }

    /**
     * Initialises in sing mode and starts the broadcast engine only if init succeeded.
     */
    public boolean initWithoutUrl(){
        Logger2.debug("LiveBroadcastController init without url");
        boolean ret = init(null);
        if(ret){
            Logger2.debug("LiveBroadcastController init runStarting");
            if(singMode){
                startThread();
            }
        }
        return ret;
    }

    public void startThread(){
        // Does nothing while started is true. started is set only when a broadcast engine exists,
        // so a call made without one leaves it false.
        if(!started) {
                if(broadcastEngine != null) {
                broadcastEngine.start();
                started = true;
            }
        }
    }

    public void enableRecordAudioVolumeIndication(int interval) {
        if (broadcastEngine != null) {
            broadcastEngine.enableRecordAudioVolumeIndication(interval);
        }
    }

    public float getCurrentVolume() {
        if (broadcastEngine != null) {
            return broadcastEngine.getCurrentVolume();
        } else {
            return 0;
        }
    }

    public long getSendBytes() {
        if (broadcastEngine != null) {
            return broadcastEngine.getSendBytes();
        } else {
            return 0;
        }
    }


    public long getRecvBytes() {
        if (broadcastEngine != null) {
            return broadcastEngine.getRecvBytes();
        } else {
            return 0;
        }
    }

    /**
     * 传输音频数据到文件推流模块（网络推流）
     */
    public void sendAudioData(byte[] data, int size) {
        if (streamPushModule != null) {
            streamPushModule.sendAudioData(data, size);
        }
    }

    /**
     * 推流地址改变
     */
    public void onSendUrlChanged(String newURL) {
        Logger2.info("LiveBroadcastController onSendURLChanged newURL = " + newURL);

        // With a push module, the new url goes to that module. In sing mode it is instead added to
        // the RTC engine as an RTMP target with zero width, height and bitrate.
        if (streamPushModule != null) {
            streamPushModule.onSendUrlChanged(newURL);
        } else {
            addRtmpPushUrlWithSize(newURL, 0, 0, 0);
        }

    }


    public void setRecordFileSave(String folder, long fetchTime) {
        Logger2.debug("LiveBroadcastController setRecordSave liveFilePath = " + folder);
        if (streamPushModule != null) {
            streamPushModule.setRecordFileSave(folder, fetchTime);
        }
    }

    /**
     * 暂停引擎
     */
    public void pauseEngine() {
        Logger2.info("LiveBroadcastController pauseEngine !");
        // Reports status code 3 to the listener before marking the controller paused and pausing
        // the engine. While paused, isCapturing, isReceiving and isRecording return false.
        if (streamPushListener != null) {
            streamPushListener.onPushStatus(3);
        }
        paused = true;
        if (broadcastEngine != null) {
            broadcastEngine.pause();
        }
    }

    /**
     * 恢复引擎
     */
    public void resumeEngine() {
        Logger2.info("LiveBroadcastController resumeEngine !");
        paused = false;
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Uses the cached headset state. Without a wired headset, the speakerphone is forced on
        // before the push module and the engine resume.
        if (!wiredHeadset) {
            audioManager.setSpeakerphoneOn(true);
        }

        if (streamPushModule != null) {
            streamPushModule.resume();
        }
        if (broadcastEngine != null) {
            broadcastEngine.resume();
        }
    }

    /**
     * 关闭引擎
     */
    public void release() {
        Logger2.debug("LiveBroadcastController release finished");
        // Releases the push module, broadcast engine and RTC engine in that order and nulls each
        // field, so later calls fall through their null checks. The shared muted flag is left
        // unchanged.
        if (streamPushModule != null) {
            streamPushModule.release();
            streamPushModule = null;
        }
        if(broadcastEngine != null) {
            broadcastEngine.release();
            broadcastEngine = null;
        }
        if(rtcEngine != null) {
            rtcEngine.release();
            rtcEngine = null;
        }
    }

    @Override
    public void onRouteChanged(boolean onSpeaker) {
        // Mutes only when recording with neither a wired headset nor the speaker route.
        if (recording && !wiredHeadset && !onSpeaker) {
            muted = true;
        } else {
            muted = false;
        }
        speakerOn = onSpeaker;

        // With a wired headset on a non-speaker route, RTC speaker output is switched off, since
        // setSpeakerOn receives !wiredHeadset, which is false here.
        if (wiredHeadset && !onSpeaker) {
            if(rtcEngine != null) {
                rtcEngine.setSpeakerOn(!wiredHeadset);
            }
        }
    }

    public void setMonitor(boolean monitor) {
        Logger2.info("LiveBroadcastController setMonitor isMonitor = " + monitor);
        // Stored for replay when a call connects, and sent to both engines at once.
        this.monitor=monitor;
        if (broadcastEngine != null) {
            broadcastEngine.setMonitor(monitor);
        }
        if(rtcEngine != null) {
            rtcEngine.setMonitor(monitor);
        }
    }

    public void onHeadsetChanged(boolean isHeadsetOn) {
        Logger2.info("LiveBroadcastController headsetStatusChanged isheadset = " + isHeadsetOn);
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The argument is only logged; the actual state is read from AudioManager.
        wiredHeadset = audioManager.isWiredHeadsetOn();
        // The broadcast engine hears of the change only while recording or in a call, whereas the
        // RTC engine is always told.
        if (recording || callConnected) {
            if (broadcastEngine != null) {
                broadcastEngine.onHeadsetChanged(wiredHeadset);
            }
        }

        if(rtcEngine != null) {
            rtcEngine.setHeadsetOn(wiredHeadset);
        }
        // Mutes when recording with neither a headset nor the speaker route.
        if (recording && !(wiredHeadset || speakerOn)) {
            muted = true;
        } else {
            muted = false;
        }
    }

    public void onUsbStatusChanged(boolean isUsbIn) {
        Logger2.info("LiveBroadcastController usbStatusChanged isUsbIN = " + isUsbIn);
        if (broadcastEngine != null) {
            broadcastEngine.setUsbStatus(isUsbIn);
        }
    }

    public void setCallConnected(boolean isCallConnected,Context context, boolean isBroadcaster, String appId,
                                      String channelName, String uid,long talkMicId) {
        Logger2.info("LiveBroadcastController setCallConnect isCallConnectStatus = " + isCallConnected);
        // Acts on transitions only. A repeated connect (true, then true) returns at once. A
        // repeated disconnect runs neither branch but still recomputes muting and notifies the
        // broadcast engine. On connect, broadcast processing restarts and the RTC engine joins
        // with the stored settings. On disconnect, the RTC engine is released and, outside sing
        // mode, the broadcast engine takes the settings back.
        if( !(callConnected && isCallConnected)) {
            if (!callConnected && isCallConnected) {
                callConnected = isCallConnected;
                // Sets shared static call state and resets the remote readiness flag and count
                // before the RTC session starts.
                CallStatus.active = true;
                LiveVoiceAudition.remoteReady = false;
                LiveVoiceAudition.remoteCount = 0;

                if (broadcastEngine != null) {
                    // Restarts the broadcast engine's processing before the RTC connection is
                    // made.
                    broadcastEngine.stopProcess();
                    broadcastEngine.startProcess();
                }
                if(rtcEngine != null) {
                    rtcEngine.setSingMode(singMode);
                    rtcEngine.connectRtc(context, isBroadcaster, appId, channelName, uid, talkMicId);
                    // Settings are applied after connectRtc, using the values this controller
                    // stored while the broadcast engine was in charge.
                    rtcEngine.setSoundConsole(soundConsoleType,consoleId);
                    rtcEngine.setMonitor(monitor);
                    rtcEngine.setHeadsetOn(wiredHeadset);
                    rtcEngine.setMusicVolume(musicVolume);
                    rtcEngine.setAsmrOn(asmrOn);
                    rtcEngine.setDirection(direction);
                    rtcEngine.setClockWise(clockwise,clockwiseReverse);
                    rtcEngine.setDistance(distance);
                }
            } else if (callConnected && !isCallConnected) {
                callConnected = isCallConnected;
                // Marks the remote side ready, clears the active flag and resets
                // EngineStatus.status to 0.
                LiveVoiceAudition.remoteReady = true;
                CallStatus.active = false;
                EngineStatus.status = 0;

                if(rtcEngine != null) {
                    // release is called before stopProcess. The field is not nulled, so the same
                    // instance serves the next connect.
                    rtcEngine.release();
                    rtcEngine.stopProcess();
                }

                if (broadcastEngine != null) {
                    if (!singMode) {
                        // Outside sing mode, disconnecting turns recording on, both in the engine
                        // and in this controller, and then replays the stored settings.
                        broadcastEngine.setEngineType(engineType);
                        broadcastEngine.setRecordStatus(true);
                        recording = true;
                        broadcastEngine.setMonitor(monitor);
                        broadcastEngine.setSoundConsole(soundConsoleType,consoleId);
                        broadcastEngine.setSingMusicVolume(musicVolume);
                        broadcastEngine.setAsmrOn(asmrOn);
                        broadcastEngine.setDirection(direction);
                        broadcastEngine.setClockWise(clockwise,clockwiseReverse);
                        broadcastEngine.setDistance(distance);
                    }
                }

            }
        }else{
            return;
        }

        // A connected call always counts as recording for the mute rule that follows.
        if (callConnected) {
            recording = true;
        }
        // Example: in a call with no headset and the speaker off, recording is true and both route
        // checks fail, so muted becomes true.
        if (recording && !(wiredHeadset || speakerOn)) {
            muted = true;
        } else {
            muted = false;
        }
        if (broadcastEngine != null) {
            broadcastEngine.connectStatusChanged(callConnected);
        }
    }

    public void removeRtmpPushStreamUrl() {
        Logger2.debug("LiveBroadcastController  removeRtmpPushStreamUrl");
        if(rtcEngine != null) {
            rtcEngine.removeRtmpPushStreamUrl();
            // url is cleared only when an RTC engine exists to remove the target from.
            url = "";
        }
    }

    public int getStatus() {
        // Reads status from the RTC engine during a call and from the broadcast engine otherwise.
        // It returns 0 when the chosen engine is null and does not consult the other engine.
        if (callConnected) {
            if(rtcEngine != null) {
                return rtcEngine.getStatus();
            }
        } else {
            if (broadcastEngine != null) {
                return broadcastEngine.getStatus();
            }
        }
        return 0;
    }

    public void renewToken(String token) {
        Logger2.info("LiveBroadcastController renewToken token = " + token);
        // Only the RTC engine receives the token; there is no effect once it has been released.
        if(rtcEngine != null) {
            rtcEngine.renewToken(token);
        }
    }

    @Override
    public void onNetworkInterrupt(String rtmpUrl) {
        Logger2.debug("LiveBroadcastController onNetworkInterrupt, maybe the network is intterrupt ! rtmpUrl = " + rtmpUrl);
        // Passes the interrupted url to the listener through onUrlResult; no engine state changes
        // here.
        if (streamPushListener != null) {
            streamPushListener.onUrlResult(rtmpUrl);
        }
    }

    public void setAudioListener(LiveBroadcastEngine.AudioListener listener) {
        Logger2.debug("LiveBroadcastController setAudioListener");
        // The broadcast engine always receives the listener; the RTC engine receives it only in
        // sing mode.
        if (broadcastEngine != null) {
            broadcastEngine.setAudioListener(listener);
        }
        if(singMode) {
            if(rtcEngine != null) {
                rtcEngine.setAudioListener(listener);
            }
        }
    }

    public void setVoiceDataListener(LiveBroadcastEngine.VoiceDataListener listener) {
        Logger2.debug("LiveBroadcastController setVoiceDataListener");
        // Unlike setAudioListener, both engines receive this listener regardless of mode.
        if (broadcastEngine != null) {
            broadcastEngine.setVoiceDataListener(listener);
        }
        if(rtcEngine != null) {
            rtcEngine.setVoiceDataListener(listener);
        }
    }

    @Override
    public short[] readRemoteSamples(int size) {
        // Pulls remote call samples from the RTC engine for the broadcast engine's callback, or
        // returns null once the RTC engine is gone.
        if(rtcEngine != null) {
            return rtcEngine.getRemoteSamples(size);
        }
        return null;
    }

    @Override
    public boolean hasAudio() {
        // Reports RTC voice activity; returns false without an RTC engine.
        if(rtcEngine != null) {
            return rtcEngine.isVoiceActive();
        }
        return false;
    }

    public void setSingRoles(boolean role) {
        Logger2.debug("LiveBroadcastController setSingRoles isBroadcaster = " + role);
        // This RTC-only control, like setVoiceVolume, setMusicDelaySlices, muteLocalVoice and
        // muteAllRemoteVoice, acts only in sing mode and is not stored, so it is not replayed on
        // reconnect.
        if(singMode) {
            if(rtcEngine != null) {
                rtcEngine.setSingRoles(role);
            }
        }
    }

    public void setMusicStatus(boolean isMusicStatus) {
        Logger2.warn("LiveBroadcastController setMusicStatus isMusicStatus = " + isMusicStatus);
        Logger2.warn("LiveBroadcastController isSingMode = " + singMode);
        if (broadcastEngine != null) {
            broadcastEngine.setMusicStatus(isMusicStatus);
        }
    }

    public void setSoundConsole(LZSoundConsole.LZSoundConsoleType soundConsoleType, String consoleId) {
        Logger2.info("LiveBroadcastController setSoundConsole type = " + soundConsoleType);
        // Stored for replay and sent to both engines regardless of call state.
        this.soundConsoleType = soundConsoleType;
        this.consoleId = consoleId;
        if (broadcastEngine != null) {
            broadcastEngine.setSoundConsole(soundConsoleType,consoleId);
        }
        if(rtcEngine != null) {
            rtcEngine.setSoundConsole(this.soundConsoleType,this.consoleId);
        }
    }

    public void setMusicPosition(long pos) {
        if (broadcastEngine != null) {
            broadcastEngine.setMusicPosition(pos);
        }
    }

    public void setVoiceVolume(float voiceVolume) {
        Logger2.debug("LiveBroadcastController setVoiceVolume volume = " + voiceVolume);
        if(singMode) {
            if(rtcEngine != null) {
                rtcEngine.setVoiceVolume(voiceVolume);
            }
        }
    }

    public void setSingMusicVolume(float musicVolume) {
        // Stored, then sent only to the engine the call state selects; setCallConnected passes the
        // stored value on when it switches engines.
        this.musicVolume=musicVolume;
        if(callConnected) {
            if(rtcEngine != null) {
                rtcEngine.setMusicVolume(musicVolume);
            }
        }
        else{
            if(broadcastEngine != null){
                broadcastEngine.setSingMusicVolume(musicVolume);
            }
        }
    }

    public void setMusicVolume(float volume) {
        Logger2.debug("LiveBroadcastController setMusicVolume volume = " + volume);
        // Values above 10 are ignored. Unlike setSingMusicVolume, this is neither stored nor sent
        // to the RTC engine. The broadcast engine is told whether a call or recording is active
        // and whether a wired headset is in.
        if (volume > 10) {
            return;
        }
        if (broadcastEngine != null) {
            broadcastEngine.setMusicVolume(volume, callConnected||recording, wiredHeadset);
        }
    }

    public void setMusicDelaySlices(int slices) {
        Logger2.debug("LiveBroadcastController setMusicDelaySlices delaySlices = " + slices);
        if(singMode) {
            if(rtcEngine != null) {
                rtcEngine.setMusicDelaySlices(slices);
            }
        }
    }

    public void setMusicDecoder(String path, JNIFFmpegDecoder.AudioType audioType) {
        Logger2.warn("LiveBroadcastController setMusicDecoder musicPath = " + path);
        if (broadcastEngine != null) {
            broadcastEngine.setMusicPath(path, audioType);
        }
    }

    public void setEffectDecoder(String path, JNIFFmpegDecoder.AudioType audioType, LiveBroadcastAudioData.EffectPlayerType effectPlayerType) {
        Logger2.debug("LiveBroadcastController setEffectDecoder effectPath = " + path);
        if (broadcastEngine != null) {
            broadcastEngine.setEffectDecoder(path, audioType, effectPlayerType);
        }
    }
    public void setAsmrDirection(int direction) {
        // Goes only to the RTC engine and, unlike setDirection, is neither stored nor routed by
        // call state.
        if(rtcEngine != null) {
            rtcEngine.setAsmrDirection(direction);
        }
    }


    public void muteLocalVoice(boolean isMute) {
        Logger2.debug("LiveBroadcastController muteLocalVoice isMute = " + isMute);
        if(singMode) {
            if(rtcEngine != null) {
                rtcEngine.muteLocalVoice(isMute);
            }
        }
    }


    public void muteAllRemoteVoice(boolean isMute) {
        Logger2.debug("LiveBroadcastController muteALLRemoteVoice isMute = " + isMute);
        if(singMode) {
            if(rtcEngine != null) {
                rtcEngine.muteAllRemoteVoice(isMute);
            }
        }
    }

    /**
     * 音效是否播放
     */
    public void setEffectStatus(boolean value) {
        Logger2.debug("LiveBroadcastController setEffectStatus isEffectStatus = " + value);
        if (broadcastEngine != null) {
            broadcastEngine.setEffectStatus(value);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isCapturing() {
        // A pause overrides the engine's own report here and in isReceiving.
        if (paused) {
            return false;
        }
        if (broadcastEngine != null) {
            return broadcastEngine.isCapturing();
        } else {
            return false;
        }
    }

    public boolean isReceiving() {
        if (paused) {
            return false;
        }
        if (broadcastEngine != null) {
            return broadcastEngine.isReceiving();
        } else {
            return false;
        }
    }

    public boolean isRunning() {
        // Uses the same engine selection as getStatus.
        if(callConnected ) {
            if(rtcEngine != null) {
                return rtcEngine.isBroadcasting();
            }
            else{
                return false;
            }
        }
        else
        {
            if(broadcastEngine != null){
                return broadcastEngine.isBroadcasting();
            }
            else{
                return false;
            }
        }

    }

    public boolean isRecording() {
        if (paused) {
            return false;
        }
        return recording;
    }

    public void setRecordStatus(boolean isRecordStatus) {
        Logger2.debug("LiveBroadcastController setRecordStatus isRecordStatus = " + isRecordStatus);
        this.recording = isRecordStatus;
        //连麦或录制中，且没有耳机和扬声器外放时静音
        if ((!callConnected && !isRecordStatus) || wiredHeadset || speakerOn) {
            muted = false;
        } else {
            muted = true;
        }
        // In a call, local RTC voice is muted whenever recording is turned off.
        if (callConnected) {
            if (rtcEngine != null) {
                rtcEngine.muteLocalVoice(!recording);
            }
        }
        // The broadcast engine is updated even during a call.
        if (broadcastEngine != null) {
            broadcastEngine.setRecordStatus(isRecordStatus);
        }
    }

    public void setDirection(int direction) {
        // Stored, then sent only to the engine the call state selects; the same pattern holds for
        // distance, ASMR and rotation below, and setCallConnected replays the stored values on a
        // switch.
        this.direction = direction;
        if(callConnected)
        {
            if(rtcEngine != null) {
                rtcEngine.setDirection(direction);
            }
        }
        else{
            if(broadcastEngine != null){
                broadcastEngine.setDirection(direction);
            }
        }
    }

    public void setDistance(float distance) {
        // Clamped to the range 0 to 1.5 before storing: 2.0 becomes 1.5 and -0.3 becomes 0.
        if(distance>1.5f) {
            distance = 1.5f;
        }
        else  if(distance<0) {
            distance = 0;
        }
        this.distance = distance;
        if(callConnected)
        {
            if(rtcEngine != null) {
                rtcEngine.setDistance(distance);
            }
        }
        else{
            if(broadcastEngine != null){
                broadcastEngine.setDistance(distance);
            }
        }
    }

    public void setAsmrOn(boolean asmrOn) {
        this.asmrOn = asmrOn;
        if(callConnected)
        {
            if(rtcEngine != null) {
                rtcEngine.setAsmrOn(asmrOn);
            }
        }
        else{
            if(broadcastEngine != null){
                broadcastEngine.setAsmrOn(asmrOn);
            }
        }
    }

    public void setClockWise(boolean clockwise  ,boolean reverseClock) {
        this.clockwise = clockwise;
        this.clockwiseReverse = reverseClock;
        if(callConnected)
        {
            if(rtcEngine != null) {
                rtcEngine.setClockWise(clockwise,reverseClock);
            }
        }
        else{
            if(broadcastEngine != null){
                broadcastEngine.setClockWise(clockwise,reverseClock);
            }
        }
    }
    public void addRtmpPushUrlWithSize(String rtmpPushURL, int width, int height, int bitRate) {
        Logger2.debug("LiveBroadcastController  addRtmpPushStreamUrl");
        // url is updated only when an RTC engine exists, which keeps getServerAddress in step in
        // sing mode.
        if(rtcEngine != null) {
            rtcEngine.addRtmpPushUrlWithSize(rtmpPushURL,width,height,bitRate);
            url = rtmpPushURL;
        }
    }


    public void addRtmpPushStreamUrl(EncoderConfig config) {
        Logger2.debug("LiveBroadcastController addRtmpPushStreamUrl");
        // Unlike addRtmpPushUrlWithSize, this leaves url unchanged.
        if(rtcEngine != null) {
            rtcEngine.addRtmpPushStreamUrl(config);
        }
    }

    /**
     * Pusher callbacks here and in onStreamReady are relayed to the push module when one exists.
     */
    @Override
    public void onPushUrl(String url) {
        if (streamPushModule != null) {
            streamPushModule.onPushUrl(url);
        }
    }

    @Override
    public void onStreamReady() {
        if (streamPushModule != null) {
            streamPushModule.onStreamReady();
        }
    }

    @Override
    public void onRtmpInit(boolean isSuc, int errorType) {
        Logger2.debug("LiveBroadcastController onInitRtmpSuccess isSuc = " + isSuc);
        Logger2.debug("LiveBroadcastController onInitRtmpSuccess isPusherStart = " + pusherStarted);
        // Order of steps: start the push module on the first success, tell the broadcast engine
        // the pusher state, report the toggle with its error type to the listener, then notify the
        // push module. A failure leaves pusherStarted false, so a later success still starts the
        // module.
        if (!pusherStarted) {
            if (isSuc) {
                if (streamPushModule != null) {
                    streamPushModule.start();
                    pusherStarted = true;
                }
            }
        }
        if (broadcastEngine != null) {
            broadcastEngine.setPusherStatus(isSuc);
        }

                if (streamPushListener != null) {
                    streamPushListener.onPushToggle(isSuc, errorType);
        }
        if (streamPushModule != null) {
            streamPushModule.onRtmpInit(isSuc);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写数据至包裹
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order of the Parcel constructor; booleans go as single
        // bytes, 1 for true and 0 for false.
        dest.writeInt(bufferSize);
        dest.writeInt(sampleRate);
        dest.writeInt(channelCount);
        dest.writeByte((byte) (wiredHeadset ? 1 : 0));
        dest.writeByte((byte) (speakerOn ? 1 : 0));
        dest.writeByte((byte) (callConnected ? 1 : 0));
        dest.writeByte((byte) (recording ? 1 : 0));
        dest.writeByte((byte) (paused ? 1 : 0));
        dest.writeByte((byte) (pusherStarted ? 1 : 0));
        dest.writeByte((byte) (started ? 1 : 0));
        dest.writeByte((byte) (monitor ? 1 :0));
    }
}
