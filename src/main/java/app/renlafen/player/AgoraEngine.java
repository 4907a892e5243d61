/*
 * Connects an RTC audio engine to the player API and to an EngineEventListener. setEventListener
 * creates and starts rtcEngine and audioProcessor and registers this object for engine events.
 * Player calls then go either to rtcEngine (mic, remote mute, speakerphone, token, sync bytes) or
 * to audioProcessor (music, effects, volumes, voice style). Engine callbacks go the other way:
 * uids are masked and sent to the listener, speaker levels become LatencyStats, and PCM frames go
 * to audioProcessor. setAudioCallback must run before setEventListener, because audioProcessor is
 * given the listener that is current at that moment.
 */
package app.renlafen.player;

import android.content.Context;
import android.media.AudioManager;

import com.dorvinia.lizhifm.audio.AudioSpeakerInfo;
import com.dorvinia.lizhifm.liveutilities.JNIChannelVocoder;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole;

import app.live.interactive.ChannelConfig;
import app.live.interactive.LatencyStats;

import audio.engine.AudioEngine;
import audio.engine.AudioEngineListener;

import util.log.Logger2;
import sdk.audio.core.config.EngineFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter from an AudioEngine to EngineEventListener. The RTC engine handles the channel, and
 * RenlaFenAudioProcessor handles music, effects and PCM frames. Every call checks for null,
 * so calls made before setEventListener or after stop do nothing.
 */
public class AgoraEngine extends LiveAudioPlayer implements AudioEngineListener {

    /**
     * Created on the first setEventListener call and reused by later calls; set to null only by
     * stop.
     */
    public AudioEngine rtcEngine;
    /**
     * Created once per session in setEventListener, and released and set to null by either stop or
     * onStart.
     */
    public RenlaFenAudioProcessor audioProcessor;
    /**
     * Set only by setAudioCallback and cleared by stop, so no callbacks reach the caller after
     * stop.
     */
    public EngineEventListener listener;
    /**
     * Masked uid from the last onJoin; onSpeakerInfo puts it in place of speaker id 0.
     */
    public long localUid;

    static {
        // Runs once when the class loads, so the factory is initialised before setEventListener
        // calls createAudioEngine.
        EngineFactory.init();
    }

    /**
     * Engine status codes go to the same listener.onError as real errors, so the listener cannot
     * tell the two apart.
     */
    @Override
    public void onStatus(int status) {
        Logger2.info("RenlaFenAgoraEngine onEngineChannelError errorID = %d", status);
        if(listener != null) {
            listener.onError(status);
        }
    }

    @Override
    public void onError(int err) {
        Logger2.error("RenlaFenAgoraEngine onError err = %d", err);
        if(listener != null) {
            listener.onError(err);
        }
    }

    /**
     * Builds one LatencyStats per speaker, putting the speaker id in startTime and a 0/1 speaking
     * flag in count. A null array produces no callback, while an empty array delivers an empty
     * list.
     */
    @Override
    public void onSpeakerInfo(AudioSpeakerInfo[] audioSpeakerInfos, int totalVolume) {
        if (audioSpeakerInfos == null)
            return;

        List<LatencyStats> stats = new ArrayList<>();

        for (AudioSpeakerInfo info : audioSpeakerInfos) {
            // Scales the 0–255 level to 0..1; for example 51 gives 0.2.
            double level = info.speakerType * 1.0 / 255.0;

            LatencyStats latencyStats = new LatencyStats();
            long volume = info.speakerId;

            // uid 为 0 表示本地用户
            if (volume == 0) {
                latencyStats.startTime = localUid;
            } else {
                latencyStats.startTime = volume;
            }

            // The 0.18 threshold falls between 45 and 46 on the 0–255 scale (45/255 ≈ 0.176,
            // 46/255 ≈ 0.180), so a level of 46 or more counts as speaking.
            latencyStats.count = level > 0.18 ? 1 : 0;

            stats.add(latencyStats);
        }

        if (listener != null) {
            listener.onAudioVolumeIndication(stats);
        }
    }

    /**
     * Reported as effect-finished, the same event that onMusicStart sends.
     */
    @Override
    public void onRecover() {
        Logger2.info("RenlaFenAgoraEngine singEffectFinished");
        if (listener != null) {
            listener.onAudioEffectFinished();
        }
    }

    /**
     * Clearing listener first keeps teardown from reaching the caller. Detaching from rtcEngine
     * before leave and release means events raised by those calls no longer reach this object.
     * audioProcessor is therefore released here as well as in onStart.
     */
    @Override
    public void stop() {
        Logger2.info("RenlaFenAgoraEngine doDestory");
        listener = null;
        if (rtcEngine != null) {
            rtcEngine.setEngineListener(null);
            rtcEngine.leaveLiveChannel();
            rtcEngine.liveEngineRelease();
            rtcEngine = null;
        }
        if (audioProcessor != null) {
            audioProcessor.release();
            audioProcessor = null;
        }
    }

    @Override
    public void onLevel(int micLevel) {}

    @Override
    public void onMessage(String dataInfo) {}

    @Override
    public void onStreamInfo(long uid, String dataInfo, int dataStreamID, int length) {}

    /**
     * The flag switches the processor's effect on or off; it does not set looping on the engine.
     */
    @Override
    public void setLooping(boolean enabled) {
        Logger2.info("RenlaFenAgoraEngine effectStatusChanged isEffectOn = %s", enabled);
        if (audioProcessor != null) {
            audioProcessor.setEffectEnabled(enabled);
        }
    }

    @Override
    public void musicStatusChanged(boolean isMusicOn) {
        Logger2.info("RenlaFenAgoraEngine musicStatusChanged isMusicOn = %b", isMusicOn);
        if (audioProcessor != null) {
            audioProcessor.setMusicEnabled(isMusicOn);
        }
    }

    /**
     * True only while the processor is playing the effect. isReady below checks music playback
     * instead.
     */
    @Override
    public boolean isPlaying() {
        return audioProcessor != null && audioProcessor.isEffectPlaying();
    }

    @Override
    public boolean isReady() {
        return audioProcessor != null && audioProcessor.isMusicPlaying();
    }

    /**
     * A null config returns before anything is created. initEngine and listener registration run
     * on every call, even when rtcEngine is reused.
     */
    @Override
    public void setEventListener(ChannelConfig channelConfig) {
        Logger2.info("RenlaFenAgoraEngine joinChannel");

        if (channelConfig == null) {
            return;
        }
        if (rtcEngine == null) {
            rtcEngine = EngineFactory.createAudioEngine(channelConfig.vendorKey);
        }
        // liveMode 3 selects non-broadcast mode; every other value selects broadcast.
        boolean isBroadcast = channelConfig.liveMode != 3;

        rtcEngine.initEngine(channelConfig.context, false, channelConfig.token, channelConfig.rtcKey, null, 0, null, isBroadcast, channelConfig.mute, channelConfig.roomId, channelConfig.userId, "");

        rtcEngine.setBroadcastMode(isBroadcast);

        // Registered after initEngine, so events from the new init reach this object.
        rtcEngine.setEngineListener(this);

        // Vocal suppression is taken from channelConfig.mute only when the processor is created;
        // later calls leave it unchanged.
        if (audioProcessor == null) {
            audioProcessor = new RenlaFenAudioProcessor();
            audioProcessor.startProcessing();
            audioProcessor.setVocalSuppressed(channelConfig.mute);
        }

        // Passes the current listener; a later setAudioCallback does not update the processor.
        audioProcessor.setCallback(listener);

        // Reads the wired-headset state once here; setPaused updates it afterwards.
        AudioManager audioManager = (AudioManager) channelConfig.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioProcessor.setHeadsetConnected(audioManager.isWiredHeadsetOn());
        }
    }

    /**
     * Leaves the channel but keeps rtcEngine; audioProcessor is released later, when onStart
     * reports the leave.
     */
    @Override
    public void reset() {
        Logger2.info("RenlaFenAgoraEngine leaveChannel");
        if (rtcEngine != null) {
            rtcEngine.leaveLiveChannel();
        }
    }

    /**
     * Handles the leave-success event: the listener is notified first, then the processor is
     * released so the next setEventListener builds a new one.
     */
    @Override
    public void onStart() {
        Logger2.info("RenlaFenAgoraEngine onLeaveChannelSuccess");
        if (listener != null) {
            listener.onLeaveChannelSuccess();
        }
        if (audioProcessor != null) {
            Logger2.info("RenlaFenAgoraEngine localSpeakerData mAudioProcessor doDestory");
            audioProcessor.release();
            audioProcessor = null;
        }
    }

    /**
     * Sets the processor's voice volume; setMicGain below sets the music volume.
     */
    @Override
    public void setPlaybackGain(float volume) {
        Logger2.info("RenlaFenAgoraEngine volume = %f", volume);
        if (audioProcessor != null) {
            audioProcessor.setVoiceVolume(volume);
        }

    }

    @Override
    public void setMicGain(float volume) {
        Logger2.info("RenlaFenAgoraEngine setMusicVolume volume = %f", volume);
        if (audioProcessor != null) {
            audioProcessor.setMusicVolume(volume);
        }
    }

    @Override
    public void seekTo(long position) {
        Logger2.info("RenlaFenAgoraEngine setMusicPosition position = %d", position);
        if (audioProcessor != null) {
            audioProcessor.setMusicPosition(position);
        }
    }

    /**
     * Returns 0 when there is no processor, and so does getDuration.
     */
    @Override
    public long getPosition() {
        return audioProcessor != null ? audioProcessor.getMusicPosition() : 0;
    }

    @Override
    public long getDuration() {
        return audioProcessor != null ? audioProcessor.getMusicDuration() : 0;
    }

    @Override
    public void setPitch(int pitch) {
        Logger2.info("RenlaFenAgoraEngine setMusicPitch pitch = %d", pitch);
        if (audioProcessor != null) {
            audioProcessor.setMusicPitch(pitch);
        }
    }

    @Override
    public void setOutputPath(String effectPath) {
        Logger2.info("RenlaFenAgoraEngine setEffectPath effectPath = %s", effectPath);
        if (audioProcessor != null) {
            audioProcessor.setEffectPath(effectPath);
        }
    }

    @Override
    public void setAudioPath(String musicPath) {
        Logger2.info("RenlaFenAgoraEngine setMusicPath musicPath = %s", musicPath);
        if (audioProcessor != null) {
            audioProcessor.setMusicPath(musicPath);
        }
    }

    /**
     * Mutes local voice inside the processor, whereas setNoiseSuppression mutes the mic on
     * rtcEngine.
     */
    @Override
    public void setEchoCancel(boolean muted) {
        Logger2.info("RenlaFenAgoraEngine muteLocalAudioStream muted = %b", muted);
        if (audioProcessor != null) {
            audioProcessor.setLocalVoiceMuted(muted);
        }
    }

    @Override
    public void setMuted(boolean monitor) {
        Logger2.info("RenlaFenAgoraEngine enableVoiceMonitor monitor = %b", monitor);
        if (audioProcessor != null) {
            audioProcessor.setVoiceMonitor(monitor);
        }
    }

    @Override
    public void setVoiceStyle(JNIChannelVocoder.VocoderType type, String id) {
        Logger2.info("RenlaFenAgoraEngine setVocoderStyle style = %s", type);
        if (audioProcessor != null) {
            audioProcessor.setStyle(type, id);
        }
    }

    @Override
    public void setConsoleType(LZSoundConsole.LZSoundConsoleType type) {
        Logger2.info("RenlaFenAgoraEngine setSouncConsoleType type = %s", type);
        if (audioProcessor != null) {
            audioProcessor.setSoundConsole(type);
        }
    }

    @Override
    public void setPlaybackVolume(float volume) {
        Logger2.info("RenlaFenAgoraEngine setSoundConsoleStrength strength = %f", volume);
        if (audioProcessor != null) {
            audioProcessor.setStrength(volume);
        }
    }

    /**
     * The flag is passed to the processor as the headset-connected state.
     */
    @Override
    public void setPaused(boolean isHeadset) {

        Logger2.info("RenlaFenAgoraEngine headsetStatusChanged isHeadset = %b", isHeadset);
        if (audioProcessor != null) {
            audioProcessor.setHeadsetConnected(isHeadset);
        }
    }

    /**
     * Routes output to the speakerphone through setConnectMode, with its second argument fixed at
     * false.
     */
    @Override
    public void setLoopEnabled(boolean isSpeaker) {
        Logger2.info("RenlaFenAgoraEngine setEnableSpeakerphone isSpeaker = %b", isSpeaker);
        if (rtcEngine != null) {
            rtcEngine.setConnectMode(isSpeaker, false);
        }

    }

    /**
     * Mutes or unmutes every remote voice stream on rtcEngine.
     */
    @Override
    public void setRecording(boolean muted) {
        Logger2.info("RenlaFenAgoraEngine muteAllRemoteAudioStream muted = %b", muted);
        if (rtcEngine != null) {
            rtcEngine.muteALLRemoteVoice(muted);
        }

    }

    @Override
    public void setNoiseSuppression(boolean muted) {
        Logger2.info("RenlaFenAgoraEngine muteMic muted = %b", muted);
        if (rtcEngine != null) {
            rtcEngine.muteLocalVoice(muted);
        }

    }

    @Override
    public void onReconnect() {
        Logger2.info("RenlaFenAgoraEngine onRecordPermissionProhibited");
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onVolume(int value) {

    }

    /**
     * The string is passed to rtcEngine as a renewed channel token.
     */
    @Override
    public void setSourcePath(String token) {
        Logger2.info("RenlaFenAgoraEngine renewToken");
        if (rtcEngine != null) {
            rtcEngine.renewToken(token);
        }
    }

    /**
     * Logs the bytes as text using the platform default charset, then sends them unchanged.
     */
    @Override
    public void writeData(byte[] info) {
        Logger2.info("RenlaFenAgoraEngine sendSyncInfo info = %s", new String(info));
        if (rtcEngine != null) {
            rtcEngine.sendSynchroInfo(info);
        }
    }

    /**
     * Only replaces the field; audioProcessor keeps its earlier callback until setEventListener
     * runs again.
     */
    @Override
    public void setAudioCallback(EngineEventListener callback) {
        listener = callback;
    }

    @Override
    public void onSynchroInfo(byte[] info) {
        if (listener != null) {
            listener.onReceiveSyncInfo(info);
        }
    }

    @Override
    public void onRemoteData(short[] data, int ret) {

    }

    @Override
    public void onMixData(short[] data, int ret) {

    }

    @Override
    public void onRecordData(short[] data, int ret) {

    }

    /**
     * Frames from this callback go to the processor's input path; onSingData sends its frames to
     * the remote-audio path, and the other PCM callbacks are ignored.
     */
    @Override
    public void onPlayData(short[] data, int ret) {
        if (audioProcessor != null) {
            audioProcessor.processInput(data, ret);
        }
    }

    @Override
    public void onSingData(short[] data, int ret) {
        if (audioProcessor != null) {
            audioProcessor.processRemoteAudio(data, ret);
        }
    }

    @Override
    public void prepare() {

    }

    /**
     * Also reported as effect-finished, like onRecover.
     */
    @Override
    public void onMusicStart() {
        Logger2.info("RenlaFenAgoraEngine onAudioEffectFinished");
        if (listener != null) {
            listener.onAudioEffectFinished();
        }
    }

    @Override
    public void onMusicEnd() {
        Logger2.info("RenlaFenAgoraEngine onConnectionInterrupt");
    }

    /**
     * Keeps the low 32 bits so a negative signed id becomes unsigned, e.g. -1 → 4294967295; onJoin
     * and onUserUpdate apply the same mask.
     */
    @Override
    public void onUserLeave(long uid, String nickName) {
        uid = uid & 0xFFFFFFFFL;
        Logger2.info("RenlaFenAgoraEngine onOtherUserOffline uid = %d", uid);
        if (listener != null) {
            listener.onUserOffline(uid);
        }
    }

    @Override
    public void onLeave() {

    }

    /**
     * Reported as music-finished, as is onEarMonitor.
     */
    @Override
    public void onStop() {
        if (listener != null) {
            listener.onMusicPlayFinished();
        }
    }

    @Override
    public void onPrepared() {

    }

    /**
     * Stores the masked uid before notifying, so speaker entries with id 0 map to this user.
     */
    @Override
    public void onJoin(long uid) {
        uid = uid & 0xFFFFFFFFL;
        Logger2.info("RenlaFenAgoraEngine onJoinChannelSuccess uid = %d", uid);

        localUid = uid;
        if (listener != null) {
            listener.onJoinChannelSuccess(uid);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onEarMonitor() {
        if (listener != null) {
            listener.onMusicPlayFinished();
        }
    }

    /**
     * Forwarded to the listener as a user join.
     */
    @Override
    public void onUserUpdate(long uid, String nickName) {
        uid = uid & 0xFFFFFFFFL;
        Logger2.info("RenlaFenAgoraEngine onOtherJoinChannelSuccess uid = %d", uid);
        if (listener != null) {
            listener.onUserJoined(uid);
        }
    }

    @Override
    public void onNetworkQuality(int quality) {

    }

    @Override
    public void onUserJoin(long uid, String host, boolean value) {

    }

    /**
     * The given listener is ignored; events go only through setAudioCallback.
     */
    @Override
    public void setStatusListener(PlayerStatusListener listener) {

    }
}
