/*
 * Wraps a LiveBroadcastController for a live audio broadcast: most methods log their arguments and
 * pass the call to the controller when one exists, and otherwise do nothing or return a zero,
 * false or null default. The controller is created by the int constructor or lazily by
 * initWithUrl. The release method drops it, after which forwarding calls are no-ops until
 * initWithUrl builds a new one from the stored rtcType. The processing flag keeps startProcess
 * from reaching the controller twice, and it is the only state written to and read back from a
 * Parcel. The nested interfaces declare the callbacks for listeners handed to the controller
 * through the matching setters.
 */
package com.dorvinia.lizhifm.livebroadcast;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dorvinia.lizhifm.audio.AudioSpeakerInfo;
import com.dorvinia.lizhifm.record.recordutilities.JNIFFmpegDecoder;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole;

import audio.engine.EncoderConfig;
import sdk.audio.core.config.EngineFactory;
import util.log.Logger2;

public class LiveBroadcastEngine implements Parcelable {
    /**
     * Rebuilds engines through the Parcel constructor, so an unparcelled engine carries only the
     * processing flag. It has no controller and the default rtcType, so initWithUrl must run
     * before its calls do anything.
     */
    public static final Creator<LiveBroadcastEngine> CREATOR = new Creator<LiveBroadcastEngine>() {
        @Override
        public LiveBroadcastEngine createFromParcel(Parcel source) {
            return new LiveBroadcastEngine(source);
        }

        @Override
        public LiveBroadcastEngine[] newArray(int size) {
            return new LiveBroadcastEngine[size];
        }
    };

    static {
        // Runs once when the class is loaded, before any instance exists, so every instance
        // initializer that reads EngineFactory.defaultRtcType sees the factory already
        // initialised.
        EngineFactory.init();
    }

    public LiveBroadcastController controller = null;
    public static int codeBase = 10000;
    /**
     * Computed once at class initialisation as codeBase + 1, which is 10001. Assigning codeBase
     * later does not change it.
     */
    public static int codeNext = codeBase + 1;
    /**
     * Set true by startProcess and reset to false only by release; it is serialized as a single
     * byte in writeToParcel.
     */
    public boolean processing = false;
    /**
     * The default applies only to the Parcel constructor. The int constructor overwrites it, and
     * initWithUrl reuses whatever value is stored here when it recreates the controller.
     */
    public int rtcType = EngineFactory.defaultRtcType;

    /**
     * Restores only the processing flag written by writeToParcel, testing the byte against zero.
     * The controller field stays null here.
     */
    public LiveBroadcastEngine(Parcel in) {
        processing = in.readByte() != 0;
    }

    /**
     * Builds the controller immediately with the given type. The type is also kept in rtcType, so
     * a controller recreated by initWithUrl after release uses the same type.
     */
    public LiveBroadcastEngine(int type) {
        rtcType = type;
        controller = new LiveBroadcastController(rtcType);
        Log.d("RTCEngine","LiveBroadcastEngine rtcType = "+rtcType);
    }

    public void setAudioListener(AudioListener listener) {
        Logger2.debug("LiveBroadcastEngine setAudioListener listener = " + listener);
        if (controller != null) {
            controller.setAudioListener(listener);
        }
    }

    public void muteAllRemoteVoice(boolean isOn) {
        Logger2.debug("LiveBroadcastEngine muteALLRemoteVoice isMute = " + isOn);
        if (controller != null) {
            controller.muteAllRemoteVoice(isOn);
        }
    }

    public void notifyMusicStatusChanged(boolean isStart) {
        Logger2.debug("LiveBroadcastEngine musicStatusChanged isMusicOn = " + isStart);

        if (controller != null) {
            controller.musicStatusChanged(isStart);
        }
    }

    public void muteLocalVoice(boolean isOn) {
        Logger2.debug("LiveBroadcastEngine muteLocalVoice isMute = " + isOn);
        if (controller != null) {
            controller.muteLocalVoice(isOn);
        }
    }

    public void pauseEngine() {
        if (controller != null) {
            Logger2.debug("LiveBroadcastEngine pauseEngine ! ");
            controller.pauseEngine();
        }
    }

    public void resumeEngine() {
        if (controller != null) {
            Logger2.debug("LiveBroadcastEngine resumeEngine ! ");
            controller.resumeEngine();
        }
    }

    public void setMusicDelaySlices(int slices) {
        Logger2.debug("LiveBroadcastEngine setMusicDelaySlices delaySlices = " + slices);

        if (controller != null) {
            controller.setMusicDelaySlices(slices);
        }
    }

    public void setMonitor(boolean isMonitor) {
        Logger2.debug("LiveBroadcastEngine setMonitor isMonitor = " + isMonitor);

        if (controller != null) {
            controller.setMonitor(isMonitor);
        }
    }

    public void connectStatusChanged(Context context, boolean isConnect, String pvtId, String userId, String token,
                                     long roomId) {
        Logger2.debug("LiveBroadcastEngine connectStatusChanged isConnect = " + isConnect);

        // Treats this path as a non-audience connection by passing false for isAudienceRole.
        // Callers that need the audience role call updateConnection directly.
        updateConnection(context, isConnect, false, pvtId, userId, token, roomId);
    }

    public void updateConnection(Context context, boolean isConnect, boolean isAudienceRole, String pvtId, String userId,
                                 String token, long roomId) {
        if (controller != null) {
            Logger2.debug("LiveBroadcastEngine connectStatusChanged isConnect = " + isConnect);

            // The controller takes isConnect before the Context, unlike the order of this method's
            // own parameters.
            controller.connectStatusChanged(isConnect, context, isAudienceRole, pvtId, userId, token, roomId);
        }
    }

    public void setSingRoles(boolean isHost) {
        Logger2.debug("LiveBroadcastEngine setSingRoles isBroadcaster = " + isHost);

        if (controller != null) {
            controller.setSingRoles(isHost);
        }
    }

    public void notifyRecordStatusChanged(boolean isRecording) {
        if (controller != null) {
            Logger2.debug("LiveBroadcastEngine recordStatusChanged isRecord = " + isRecording);
            controller.recordStatusChanged(isRecording);
        }

    }

    public void setDirection(int direction) {
        // The spatial and ASMR setters log at verbose level, unlike the debug level used by the
        // other setters.
        Logger2.verbose("LiveBroadcastEngine diraction = " + direction);
        if (controller != null) {
            controller.setDirection(direction);
        }
    }

    public void setDistance(float distance) {
        Logger2.verbose("LiveBroadcastEngine distance = " + distance);

        if (controller != null) {
            controller.setDistance(distance);
        }
    }

    public void setClockWise(boolean left, boolean clockWise) {
        Logger2.verbose("LiveBroadcastEngine isClockWise = " + clockWise);

        if (controller != null) {
            controller.setClockWise(left, clockWise);
        }
    }

    public void setAsmrOn(boolean asmrOn) {
        Logger2.verbose("LiveBroadcastEngine isASMROn = " + asmrOn);

        if (controller != null) {
            controller.setAsmrOn(asmrOn);
        }
    }

    /**
     * Forwards the mode without logging it.
     */
    public void setAudioMode(int audioMode) {

        if (controller != null) {
            controller.setAudioMode(audioMode);
        }

    }

    public void setVoiceDataListener(VoiceDataListener listener) {
        Logger2.debug("LiveBroadcastEngine setVoiceDataListener listener = " + listener);

        if (controller != null) {
            controller.setVoiceDataListener(listener);
        }
    }

    public void setVoiceVolume(float volume) {
        Logger2.debug("LiveBroadcastEngine setVoiceVolume volume = " + volume);
        if (controller != null) {
            controller.setVoiceVolume(volume);
        }
    }

    public void renewToken(String token) {
        Logger2.info("LiveBroadcastEngine renewToken");
        if (controller != null) {
            controller.renewToken(token);
        }
    }

    /**
     * Does nothing when there is no controller, so a second call is harmless. Otherwise it
     * releases the controller before dropping the reference.
     */
    public void release() {
        Logger2.debug("LiveBroadcastEngine release !");
        if (controller != null) {
            controller.release();
            // Clearing the flag here lets startProcess reach the next controller that initWithUrl
            // creates.
            processing = false;
            controller = null;
        }
    }

    public void effectStatusChanged(boolean isOn) {
        Logger2.debug("LiveBroadcastEngine effectStatusChanged isEffectOn = " + isOn);
        if (controller != null) {
            controller.effectStatusChanged(isOn);
        }
    }

    public void onSendUrlChanged(String url) {
        if (controller != null) {
            Logger2.debug("LiveBroadcastEngine onSendURLChanged newURL = " + url);
            controller.onSendUrlChanged(url);
        }
    }

    public void enableRecordAudioVolumeIndication(int interval) {
        Logger2.debug("LiveBroadcastEngine enableRecordAudioVolumeIndication intervalMs = " + interval);

        if (controller != null) {
            controller.enableRecordAudioVolumeIndication(interval);
        }
    }

    public void setFileSaveListener(FileSaveListener listener) {
        Logger2.debug("LiveBroadcastEngine setFileSaveListener listener = " + listener);

        if (controller != null) {
            controller.setFileSaveListener(listener);
        }
    }

    public void setRecordFileSave(String filePath, long msec) {
        Logger2.debug("LiveBroadcastEngine setRecordFileSave liveFilePath = " + filePath);

        if (controller != null) {
            controller.setRecordFileSave(filePath, msec);
        }
    }

    public void setStreamPushListener(StreamPushListener listener) {
        Logger2.debug("LiveBroadcastEngine setStreamPushListener listener = " + listener);
        if (controller != null) {
            controller.setStreamPushListener(listener);
        }
    }

    public void setMusicPosition(long position) {
        Logger2.debug("LiveBroadcastEngine setMusicPosition position = " + position);
        if (controller != null) {
            controller.setMusicPosition(position);
        }
    }

    public void setStrength(float strength) {
        Logger2.debug("LiveBroadcastEngine setStrength strength = " + strength);
        if (controller != null) {
            controller.setStrength(strength);
        }
    }

    public void setMusicVolume(float volume) {
        Logger2.debug("LiveBroadcastEngine setMusicVolume volume = " + volume);
        if (controller != null) {
            controller.setMusicVolume(volume);
        }
    }

    public void setEffectPath(String path, JNIFFmpegDecoder.AudioType type, LiveBroadcastAudioData.EffectPlayerType effectPlayerType) {
        Logger2.debug("LiveBroadcastEngine setEffectPath musicPath = " + path);
        if (controller != null) {
            controller.setEffectPath(path, type, effectPlayerType);
        }
    }

    public void setMusicPath(String path, JNIFFmpegDecoder.AudioType type) {
        Logger2.debug("LiveBroadcastEngine setMusicPath musicPath = " + path);
        if (controller != null) {
            controller.setMusicPath(path, type);
        }
    }

    public void setSoundConsole(LZSoundConsole.LZSoundConsoleType type, String lookupTableImage) {
        Logger2.debug("LiveBroadcastEngine setSoundConsole type = " + type);
        Logger2.debug("LiveBroadcastEngine setSoundConsole vocoderPath = " + lookupTableImage);
        if (controller != null) {
            controller.setSoundConsole(type, lookupTableImage);
        }
    }

    public void setProcessor(EncoderConfig audioEncoderConfig) {
        // Also skips a null config, so the controller never receives one from this method.
        if (controller != null && audioEncoderConfig != null) {
            controller.setProcessor(audioEncoderConfig);
        }
    }

    public void updateStreamConfig(String config, int first, int second, int third) {
        if (controller != null) {
            controller.updateStreamConfig(config, first, second, third);
        }
    }

    public void sendAudioData(byte[] data, int length) {
        if (controller != null) {
            controller.sendAudioData(data, length);
        }
    }

    /**
     * Leaves processing unchanged, so while it stays true a following startProcess is skipped
     * until release runs.
     */
    public void stopProcess() {
        if (controller != null) {
            controller.stopProcess();
        }
    }

    public void startProcess() {
        // The flag makes repeated calls reach the controller only once per controller lifetime.
        // For example, calling start, start, release, initWithUrl, start reaches the controller
        // twice.
        if (controller != null && !processing) {
            Logger2.debug("LiveBroadcastEngine startProcess !");
            controller.startProcess();
            // Set only after the controller call returns, so an exception thrown by the controller
            // leaves the flag false and a later call retries.
            processing = true;
        }
    }

    public int getStatus() {
        // The getters from here on return 0, 0.0f, false or null when no controller exists, so
        // callers cannot tell a missing controller from a zero reading.
        return controller != null ? controller.getStatus() : 0;
    }

    public boolean isRunning() {
        return controller != null && controller.isRunning();
    }

    public float getAudioVolume() {
        return controller != null ? controller.getAudioVolume() : 0.0f;
    }

    public LiveBroadcastController getController() {
        return controller;
    }

    public long getSendBytes() {
        return controller != null ? controller.getSendBytes() : 0;
    }

    public long getRecvBytes() {
        return controller != null ? controller.getRecvBytes() : 0;
    }

    public int getFps() {
        return controller != null ? controller.getFps() : 0;
    }

    public int getLevel() {
        return controller != null ? controller.getLevel() : 0;
    }

    public boolean isCapturing() {
        return controller != null && controller.isCapturing();
    }

    public int getNetworkQuality() {
        return controller != null ? controller.getNetworkQuality() : 0;
    }

    public long getElapsedTime() {
        return controller != null ? controller.getElapsedTime() : 0;
    }

    public long getLatency() {
        return controller != null ? controller.getLatency() : 0;
    }

    public String getServerAddress() {
        return controller != null ? controller.getServerAddress() : null;
    }

    public int getCodec() {
        return controller != null ? controller.getCodec() : 0;
    }

    public int getPort() {
        return controller != null ? controller.getPort() : 0;
    }

    /**
     * Needs an existing controller, from the int constructor or initWithUrl. With a null
     * controller, such as after release or on an unparcelled engine, the call throws
     * NullPointerException.
     */
    public boolean initialize() {
        Logger2.verbose("LiveBroadcastEngine init");

        return controller.initialize();
    }

    /**
     * Creates a controller with the stored rtcType when none exists, for example after release. It
     * then returns the controller's own initWithUrl result and logs a failure when that result is
     * false.
     */
    public boolean initWithUrl(String url) {
        Logger2.debug("LiveBroadcastEngine init streamUrl = " + url);
        if (controller == null) {
            controller = new LiveBroadcastController(rtcType);
        }
        boolean success = false;
        if (controller != null) {
            success = controller.initWithUrl(url);
            if (!success) {
                Logger2.debug("LiveBroadcastEngine init error ! ");
            } else {
                success = true;
            }
        }

        return success;
    }

    public boolean isPushing() {
        return controller != null && controller.isPushing();
    }

    public boolean isConnected() {
        return controller != null && controller.isConnected();
    }

    public boolean isStarted() {
        return controller != null && controller.isStarted();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false, and the Parcel constructor reads the byte back as
        // true whenever it is nonzero.
        dest.writeByte((byte) (processing ? 1 : 0));
    }

    /**
     * Callbacks for stream pushing, which the engine does not call itself. They are handed
     * unchanged to the controller by setStreamPushListener, which does nothing when no controller
     * exists.
     */
    public interface StreamPushListener {
        void onCurrentUrl(String currentUrl);

        void onResult(int result);

        void onConnectResult(boolean success, int result);

        void onStreamStatus(long streamId, long aliveTime, int code, long rtmpId);

        void onError(int err);

        void onConnectStateChanged(int connectState);

        void onStatusChanged(int status);

        void onActiveUrl(String activeUrl);
    }

    /**
     * Callbacks for saving recorded audio to a file, registered through setFileSaveListener and
     * passed to the controller, which is set up by setRecordFileSave with a path and a millisecond
     * value.
     */
    public interface FileSaveListener {
        void onSaveStart(String fileName, LiveBroadcastStreamPushModule.AudioInfo info);

        void onSaveFinish(String fullName, LiveBroadcastStreamPushModule.AudioInfo info);

        void onSaveUpdate(String filePath, LiveBroadcastStreamPushModule.AudioInfo info);

        void onSaveProgress(String fileName, long total);
    }

    /**
     * Callbacks for playback of the audio set through setMusicPath, registered on the controller
     * through setAudioListener.
     */
    public interface AudioListener {
        void onPlayStart();

        void onPositionChanged(float position);

        void onDurationChanged(long duration);

        void onPlayFinish();
    }

    /**
     * Callbacks for voice-session events, from joining and connection changes to music and effect
     * positions, volume indications and errors. They are registered on the controller through
     * setVoiceDataListener, and onAudioVolumeIndication reports per-speaker AudioSpeakerInfo
     * entries together with a total volume.
     */
    public interface VoiceDataListener {
        void onJoinSuccess();

        void onMusicPosition(long position);

        void onEffectPosition(long position);

        void onAudioVolumeIndication(AudioSpeakerInfo[] infos, int totalVolume);

        void onConnectionLost();

        void onRecordStarted();

        void onRecordStopped();

        void onMusicFinished();

        void onEffectFinished();

        void onConnectStatus(int status);

        void onRejoin();

        void onEngineStarted();

        void onError(int error);

        void onEngineStopped();

        void onLeave();

        void onNetworkStatus(int status);

        void onSoundRouterChanged(int soundRouter);

        void onRemoteUserStateChanged(long uid, int status, int reason);

        void onRouteChanged(int route);

        void onPushSuccess(long success);

        void onPlaybackError(long time, boolean isMusicErr);

        void onCpuUsage(int cpuTime);
    }


}
