/*
 * Wraps a live interactive audio session behind one process-wide engine. Callers set options, join
 * a channel, and control music, effects and the mic through a LiveAudioPlayer that exists only
 * after the server's live-info answer picks an SDK type. joinChannel builds a ChannelConfig and
 * asks LiveInfoRequester for the live info from a background HandlerThread. The answer comes back
 * through onLiveInfo or onError3 and is posted to that same thread, where it is either validated
 * to create the player or followed by a retry 300 ms later. Player, headset and telephony events
 * flow back to the caller's ChannelListener, and timestamps taken at each stage feed Analytics
 * reports. A non-null context marks the engine as initialized, from create until the cleanup
 * posted by doDestroy runs.
 */
package app.renlafen.engine;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorvinia.lizhifm.renlafen.RenlaFenConstant;
import com.dorvinia.lizhifm.renlafen.internal.RenlaFenBasePlayer;
import com.dorvinia.lizhifm.renlafen.utils.HeadsetPlugReceiver;
import com.dorvinia.lizhifm.liveutilities.JNIChannelVocoder;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole;

import base.utils.Logger;
import com.zentezo.component.basetool.env.Environments;
import kotlin.Unit;
import app.live.sdk.report.Analytics;
import sdk.audio.core.config.EngineFactory;
import app.renlafen.player.AgoraEngine;
import app.renlafen.player.EngineEventListener;
import app.renlafen.player.InteractiveDoreEngine;
import app.renlafen.player.LiveAudioPlayer;
import app.live.interactive.ChannelConfig;
import app.live.interactive.LiveInfoRequester;
import app.live.interactive.LatencyStats;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance reached through getInstance. It is its own headset, player-event, live-info and
 * player-status listener, so every callback lands on this object. Most control methods share one
 * return scheme: -2 when not initialized, -1 for an argument outside its range, and 0 otherwise. A
 * 0 is also returned before a join has created the player, in which case the call changes nothing.
 */
public class RenlaFenEngine implements LiveEngine, HeadsetPlugReceiver.HeadsetListener, EngineEventListener, LiveInfoRequester.LiveInfoCallback, LiveAudioPlayer.PlayerStatusListener {
    public static RenlaFenEngine getInstance() {
        return RenlaFenEngine.InstanceHolder.getInstance();
    }

    /**
     * Answers false both before init and before a join has created the player; otherwise the
     * answer comes from the player's isPlaying.
     */
    @Override
    public boolean isMusicPlaying() {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return false;
        }
        if (audioEngine != null) {
            return audioEngine.isPlaying();
        }
        return false;
    }

    /**
     * The answer comes from the player's isReady, so it is true whenever an initialized engine
     * holds a player that reports ready.
     */
    public boolean isAudioEffectPlaying() {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return false;
        }
        return audioEngine != null && audioEngine.isReady();
    }

    /**
     * Accepts a volume in the closed range 0 to 1. For example, 1.5 or -0.1 returns -1 and nothing
     * is forwarded, while 0.5 is passed to the player's setPlaybackGain. The range check runs
     * after the init check, so an uninitialized engine answers -2 even for a bad value.
     */
    @Override
    public int setMicVolume(float volume) {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        if (volume < 0 || volume > 1) {
            return -1;
        }
        Logger.info("RenlaFenEngine setMicVolume volume = %f", volume);
        if (audioEngine != null) {
            audioEngine.setPlaybackGain(volume);
        }
        return 0;
    }

    /**
     * Only signals the player that music should play; the track itself comes from setMusicPath.
     * Both this and pauseMusic go through notifyMusicStatus and ignore its return value.
     */
    @Override
    public int startMusicPlay() {
        Logger.info("RenlaFenEngine startMusicPlay");
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        notifyMusicStatus(true);
        return 0;
    }

    @Override
    public int pauseMusic() {
        Logger.info("RenlaFenEngine pauseMusicPlay");
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        notifyMusicStatus(false);
        return 0;
    }

    /**
     * Shared by startMusicPlay and pauseMusic. Its own init check repeats theirs, so on these
     * paths it always gets past it and forwards the flag to musicStatusChanged.
     */
    private int notifyMusicStatus(boolean isMusicOn) {
        Logger.info("RenlaFenEngine musicStatusChanged isMusicOn = %b", isMusicOn);
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        if (audioEngine != null) {
            audioEngine.musicStatusChanged(isMusicOn);
        }
        return 0;
    }

    /**
     * Same 0 to 1 range rule as setMicVolume, but here the value goes to the player's setMicGain.
     */
    @Override
    public int setMusicVolume(float volume) {
        Logger.info("RenlaFenEngine setMusicVolume volume = %f", volume);
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        if (volume < 0 || volume > 1) {
            return -1;
        }
        if (audioEngine != null) {
            audioEngine.setMicGain(volume);
        }
        return 0;
    }

    /**
     * Player callback. pubTimeoutMs is the time from the last joinChannel to now: for example, a
     * join at 1,000 ms and a frame at 3,500 ms give 2500. It is 0 if no join has set
     * connectStartTime.
     */
    @Override
    public void onFirstLocalAudioFrame() {
        Logger.info("RenlaFenEngine onFirstLocalAudioFrame");
        JSONObject msg = new JSONObject();
        try {
            long pubTimeoutMs = connectStartTime == 0 ? 0 : System.currentTimeMillis() - connectStartTime;
            msg.put("pubTimeoutMs", pubTimeoutMs);
            Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int setMicMute(boolean isMicMute) {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        Logger.info("RenlaFenEngine muteLocalAudioStream muted = %b", isMicMute);
        if (audioEngine != null) {
            audioEngine.setEchoCancel(isMicMute);
        }
        return 0;
    }

    /**
     * Stores the flag in allRemoteMuted before forwarding it to setRecording. The phone-call
     * listener later restores setRecording to this stored value when a call ends, and
     * leaveChannelInternal resets it to false.
     */
    @Override
    public int muteAllRemoteAudioStream(boolean muted) {
        Logger.info("RenlaFenEngine muteAllRemoteAudioStream muted = %b", muted);
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        allRemoteMuted = muted;
        if (audioEngine != null) {
            audioEngine.setRecording(muted);
        }
        return 0;
    }

    @Override
    public int enableVoiceMonitor(boolean isMonitor) {
        Logger.info("RenlaFenEngine enableVoiceMonitor isMonitor = %b", isMonitor);
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        if (audioEngine != null) {
            audioEngine.setMuted(isMonitor);
        }
        return 0;
    }

    /**
     * Passes a null parameter, so each console type is applied with no extra voice-style argument.
     */
    @Override
    public int setSoundConsoleType(RenlaFenConstant.SoundConsoleType consoleType) {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        applySoundConsoleType(consoleType, null);
        return 0;
    }

    /**
     * Has no init check. It only asks an existing player to prepare and does nothing before a join
     * has created one.
     */
    @Override
    public void resumeForeground() {
        Logger.info("RenlaFenEngine appResumeForeground");
        if (audioEngine != null) {
            audioEngine.prepare();
        }
    }

    /**
     * Only stored here; joinChannel copies it into the ChannelConfig it builds, so a change takes
     * effect at the next join.
     */
    @Override
    public void setEnableHighQuality(boolean highQuality) {
        Logger.info("RenlaFenEngine setEnableHighQuality %b", highQuality);
        this.highQuality = highQuality;
    }

    /**
     * Effect start and pause both go through notifyEffectStatus, which toggles the player's
     * looping flag.
     */
    @Override
    public int startAudioEffect() {
        Logger.info("RenlaFenEngine startAudioEffectPlay");
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        notifyEffectStatus(true);
        return 0;
    }

    @Override
    public int pauseAudioEffect() {
        Logger.info("RenlaFenEngine pauseAudioEffectPlay");
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        notifyEffectStatus(false);
        return 0;
    }

    /**
     * Each case sets both the console type and the vocoder style, so leaving the warm female voice
     * for another type also restores the default vocoder. The warm female voice keeps the default
     * console and changes only the vocoder. A type with no case here leaves the player untouched.
     */
    private void applySoundConsoleType(RenlaFenConstant.SoundConsoleType type, String param) {
        if (audioEngine == null) {
            return;
        }
        Logger.info("RenlaFenEngine setSoundConsoleType type = %s", type);
        switch (type) {
            case SOUND_CONSOLE_DEFAULT:
                audioEngine.setConsoleType(LZSoundConsole.LZSoundConsoleType.Default);
                audioEngine.setVoiceStyle(JNIChannelVocoder.VocoderType.Defalt, param);
                break;
            case SOUND_CONSOLE_KTV:
                audioEngine.setConsoleType(LZSoundConsole.LZSoundConsoleType.KTV);
                audioEngine.setVoiceStyle(JNIChannelVocoder.VocoderType.Defalt, param);
                break;
            case SOUND_CONSOLE_CONCERT:
                audioEngine.setConsoleType(LZSoundConsole.LZSoundConsoleType.Concert);
                audioEngine.setVoiceStyle(JNIChannelVocoder.VocoderType.Defalt, param);
                break;
            case SOUND_CONSOLE_MINION:
                audioEngine.setConsoleType(LZSoundConsole.LZSoundConsoleType.Minion);
                audioEngine.setVoiceStyle(JNIChannelVocoder.VocoderType.Defalt, param);
                break;
            case SOUND_CONSOLE_WARM_FEMALE_VOICE:
                audioEngine.setConsoleType(LZSoundConsole.LZSoundConsoleType.Default);
                audioEngine.setVoiceStyle(JNIChannelVocoder.VocoderType.women, param);
                break;
        }
    }

    /**
     * Accepts whole steps from -12 to 12 inclusive. For example, 13 returns -1, while 12 and -12
     * reach the player's setPitch.
     */
    @Override
    public int setMusicPitch(int pitch) {
        Logger.info("RenlaFenEngine setMusicPitch pitch = %d", pitch);
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        if (pitch < -12 || pitch > 12) {
            return -1;
        }
        if (audioEngine != null) {
            audioEngine.setPitch(pitch);
        }
        return 0;
    }

    /**
     * Forwards the flag to the player's setLoopEnabled; without a player nothing changes and 0 is
     * still returned.
     */
    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        Logger.info("RenlaFenEngine setEnableSpeakerphone isSpeaker = %b", enabled);
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        if (audioEngine != null) {
            audioEngine.setLoopEnabled(enabled);
        }
        return 0;
    }

    /**
     * Asks the player to pause and returns false on every path, including after pausing, so the
     * result says nothing about whether a pause happened.
     */
    @Override
    public boolean pauseAudioPlayback() {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return false;
        }
        if (null != audioEngine) {
            audioEngine.setPaused(true);
        }
        return false;
    }

    /**
     * Like highQuality, this is only stored and copied into the ChannelConfig at the next
     * joinChannel.
     */
    @Override
    public void setEnableSyncInfo(boolean syncInfoEnabled) {
        Logger.info("RenlaFenEngine setEnableSyncInfo %b", syncInfoEnabled);
        this.syncInfoEnabled = syncInfoEnabled;
    }

    /**
     * The log line decodes the bytes with the platform default charset only for display; the
     * player's writeData receives the raw array.
     */
    @Override
    public int sendSyncInfo(byte[] syncInfo) {
        Logger.info("RenlaFenEngine sendSyncInfo info = %s", new String(syncInfo));
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        if (null != audioEngine) {
            audioEngine.writeData(syncInfo);
        }
        return 0;
    }

    /**
     * Only 0 and 1 are accepted. The stored mode is read by the next joinChannel to choose
     * liveMode, so changing it during a session does not alter the current ChannelConfig.
     */
    @Override
    public int setChannelMode(int mode) {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        Logger.info("RenlaFenEngine channelMode = %d", mode);
        if (mode != 0 && mode != 1) {
            return -1;
        }
        channelMode = mode;
        return 0;
    }

    /**
     * Only 1 and 2 are accepted. Like channelMode it matters at the next joinChannel, where role 2
     * is refused if channelMode is 0.
     */
    @Override
    public int setClientRole(int clientRole) {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        Logger.info("RenlaFenEngine clientRole = %d", clientRole);
        if (clientRole != 1 && clientRole != 2) {
            return -1;
        }
        this.clientRole = clientRole;
        return 0;
    }

    /**
     * Initializes the singleton with the application context. Returns null when the engine is
     * already initialized, because initEngine refuses a second init until doDestroy's cleanup has
     * cleared the context.
     */
    public static RenlaFenEngine create(@NonNull Context context, @NonNull ChannelListener listener) {
        if (RenlaFenEngine.getInstance().initEngine(context.getApplicationContext(), listener)) {
            return RenlaFenEngine.getInstance();
        }
        return null;
    }

    public static void destroy() {
        RenlaFenEngine.getInstance().doDestroy();
    }

    /**
     * Teardown happens in two steps. The headset receiver and telephony listener are removed at
     * once while context is still set, because stopCallStateListening needs isInitialized and the
     * context. The player, listener, context and liveInfo are cleared later on the work thread, so
     * isInitialized stays true until that posted task runs.
     */
    public void doDestroy() {
        Logger.info("RenlaFenEngine doDestroy");
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine not init");
            return;
        }
        if (null != headsetReceiver) {
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        stopCallStateListening();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // leaveChannel reports the session durations and queues its own reset, which then
                // finds liveInfo already null. Stopping and detaching the player here is what
                // shuts it down.
                if (null != liveInfo) {
                    leaveChannel();
                }
                if (null != audioEngine) {
                    audioEngine.stop();
                    audioEngine.setAudioCallback(null);
                    audioEngine = null;
                }
                listener = null;
                context = null;
                liveInfo = null;
            }
        });
        // Analytics is released right after the cleanup is queued, not after it runs. initEngine
        // calls Analytics.init again on the next create.
        Analytics.release();
    }

    /**
     * Checks run on the caller's thread and return -1 for an empty appid or channel, or for the
     * audience role in communication mode. The session itself is built on the work thread. A
     * return of 0 only means the join was queued: a second join while liveInfo is set is dropped
     * there with a log and no error.
     */
    @Override
    public int joinChannel(final String appid, final String channel, final long uid) {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        Logger.info("RenlaFenEngine joinChannel channel = %s, uid = %d", channel, uid);
        if (TextUtils.isEmpty(appid)) {
            Logger.info("RenlaFenEngine joinChannel appid is empty");
            return -1;
        }
        if (TextUtils.isEmpty(channel)) {
            Logger.info("RenlaFenEngine joinChannel channel is empty");
            return -1;
        }
        Analytics.getTracker().start();
        // liveMode: 1 communication, 2 live broadcaster, 3 live audience
        if (channelMode == 0) {
            liveMode = 1;
            if (clientRole == 2) {
                Logger.info("RenlaFenEngine joinChannel: cannot be audience role in communication mode");
                return -1;
            }
        } else {
            // Example: channelMode 1 with clientRole 1 gives liveMode 2, and with clientRole 2
            // gives 3. channelMode 0 with clientRole 1 gives 1.
            if (clientRole == 1) {
                liveMode = 2;
            } else {
                liveMode = 3;
            }
        }

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // liveInfo doubles as the in-session marker. It is set here and cleared on this
                // thread by leaveChannelInternal or doDestroy, and queued tasks check it to drop
                // work that belongs to a session already left.
                if (null != liveInfo) {
                    Logger.info("RenlaFenEngine joinChannel already call joinChannel");
                    return;
                }
                liveInfo = new ChannelConfig();
                liveInfo.context = context;
                liveInfo.vendorKey = appid;
                liveInfo.userId = uid;
                liveInfo.liveMode = liveMode;
                liveInfo.roomId = channel;
                // sdkType starts at -1 and is replaced only when parseLiveInfoJson accepts one of
                // the two supported SDK types from the answer.
                liveInfo.sdkType = -1;
                liveInfo.engineVersion = ENGINE_VERSION;
                liveInfo.cdnFirm = "";
                liveInfo.baseUrl = "";
                // volIndicateType and both intervals keep these values unless the live-info answer
                // supplies positive ones. The intervals are taken from the answer only in audience
                // mode.
                liveInfo.volIndicateType = 2 + 64;
                liveInfo.highQuality = highQuality;
                liveInfo.syncInfoEnabled = syncInfoEnabled;
                liveInfo.protocolInterval = 999999;
                liveInfo.tcpPullInterval = 999999;
                // noPubDataState 0 lets later reports carry timing fields. It becomes 1 after the
                // first non-404 request failure, or when the answer reports noPubData, and stays 1
                // for the rest of this session.
                liveInfo.noPubDataState = 0;
                Analytics.getTracker().prepare();
                JSONObject msg = new JSONObject();
                try {
                    msg.put("vendorKey", appid);
                    msg.put("engineVersion", ENGINE_VERSION);
                    msg.put("roomId", channel);
                    msg.put("userId", uid);
                    msg.put("interactiveAddr", interactiveAddr);
                    msg.put("liveMode", liveMode);
                    Analytics.getTracker().reportEvent("EVENT_AUDIO_INTERACTIVE_SERVER", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject msgDns = new JSONObject();
                    msgDns.put("vendorKey", appid);
                    msgDns.put("engineVersion", ENGINE_VERSION);
                    msgDns.put("roomId", channel);
                    msgDns.put("userId", uid);
                    Analytics.getTracker().reportEvent("EVENT_AUDIO_INTERACTIVE_DNS", msgDns);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject msgTcp = new JSONObject();
                try {
                    msgTcp.put("vendorKey", appid);
                    msgTcp.put("engineVersion", ENGINE_VERSION);
                    msgTcp.put("roomId", channel);
                    msgTcp.put("userId", uid);
                    Analytics.getTracker().reportEvent("EVENT_AUDIO_INTERACTIVE_TCP", msgTcp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject joinEMsg = new JSONObject();
                try {
                    joinEMsg.put("firstJoinEvent", 1);
                    joinEMsg.put("module", Build.MODEL);
                    Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", joinEMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // connectStartTime and totalStartTime mark this join and are not reset by retries,
                // while requestStartTime restarts for every request. So if the first request fails
                // and the retry is answered 250 ms after it started, timeoutMs is about 250 and
                // totalTimeoutMs covers the whole span since the join.
                connectStartTime = System.currentTimeMillis();
                joinSuccessTime = 0;
                totalStartTime = connectStartTime;
                failConnectCount = 0;
                // These two flags make the connect-time report and the first-remote-frame report
                // fire once per join.
                waitingJoinResult = true;
                pendingFirstRemoteFrame = true;
                // Resetting playerStatus means a state equal to the last session's final state
                // still counts as a change for the new session.
                playerStatus = RenlaFenConstant.PlayerStatus.STATE_IDLE;
                requestStartTime = System.currentTimeMillis();
                // A fresh requester is built for each attempt. Its answer reaches onLiveInfo or
                // onError3 on this object, and leaveChannelInternal or retryToConnect cancel it.
                liveInfoRequester = new LiveInfoRequester();
                liveInfoRequester.requestLiveInfo(interactiveAddr, liveInfo, RenlaFenEngine.this);
            }
        });
        return 0;
    }

    /**
     * Report-only durations in whole seconds. durationSecOfJoin counts from the last join start,
     * and durationSec counts from the join success, or is -1 if the join never succeeded. For
     * example, a join 30,500 ms ago and a success 20,200 ms ago give 30 and 20.
     */
    @Override
    public int leaveChannel() {
        Logger.info("RenlaFenEngine leaveChannel");
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        long durationSecOfJoin = connectStartTime == 0 ? 0 : (System.currentTimeMillis() - connectStartTime) / 1000;
        long durationSec = joinSuccessTime == 0 ? -1 : (System.currentTimeMillis() - joinSuccessTime) / 1000;
        JSONObject msg = new JSONObject();
        try {
            msg.put("durationSec", durationSec);
            msg.put("durationSecOfJoin", durationSecOfJoin);
            Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        leaveChannelInternal();
        return 0;
    }

    /**
     * 0 is the answer both when uninitialized and when no player exists yet; the same holds for
     * getMusicPosition.
     */
    @Override
    public long getMusicDuration() {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return 0;
        }
        if (audioEngine != null) {
            return audioEngine.getDuration();
        }
        return 0;
    }

    @Override
    public long getMusicPosition() {
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return 0;
        }
        if (audioEngine != null) {
            return audioEngine.getPosition();
        }
        return 0;
    }

    /**
     * pos has no range check and is handed to the player's seekTo as given.
     */
    @Override
    public int setMusicPosition(long pos) {
        Logger.info("RenlaFenEngine setMusicPosition position = %d", pos);
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        if (audioEngine != null) {
            audioEngine.seekTo(pos);
        }
        return 0;
    }

    /**
     * Registers phoneStateListener for call-state changes through the system TelephonyManager.
     * initEngine calls it only after storing the context, because isInitialized would otherwise
     * return early.
     */
    private void startCallStateListening() {
        if (!isInitialized()) {
            return;
        }
        if (phoneStateListener == null) {
            return;
        }
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Unregisters by asking for LISTEN_NONE on the same listener object. doDestroy calls it before
     * the context is cleared, so the init check passes.
     */
    private void stopCallStateListening() {
        if (!isInitialized()) {
            return;
        }
        if (phoneStateListener == null) {
            return;
        }
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
    }

    // Mutes the engine while a phone call is ringing or active and restores it afterwards
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {

        // When the phone is idle, noise suppression is turned off and recording goes back to the
        // last muteAllRemoteAudioStream value. Ringing and off-hook both turn noise suppression on
        // and force setRecording(true). Other states change nothing, and nothing happens before a
        // player exists.
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            super.onCallStateChanged(state, incomingNumber);
            Logger.info("RenlaFenEngine onCallStateChanged state = %d", state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (audioEngine != null) {
                        audioEngine.setNoiseSuppression(false);
                        audioEngine.setRecording(allRemoteMuted);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (audioEngine != null) {
                        audioEngine.setNoiseSuppression(true);
                        audioEngine.setRecording(true);
                    }
                    break;
            }
        }
    };

    /**
     * Fails when already initialized, which is what makes create return null. interactiveAddr is
     * reset to its default first and replaced only if the environment config yields a host for the
     * current environment, so a missing component or host keeps the default. Context and listener
     * are stored before the receiver is registered and call listening starts, because
     * startCallStateListening checks isInitialized.
     */
    private boolean initEngine(Context context, ChannelListener listener) {
        if (isInitialized()) {
            Logger.warn("RenlaFenEngine already init");
            return false;
        }

        interactiveAddr = "https://main.audio-server.example";
        // The environment file names the live-info gateway of the current environment.
        Environments.readComponentConfig(context, "renlafen", component -> {
            String host = component != null ? component.getServerHostOnEnv(Environments.getEnv(context)) : null;
            if (host != null) {
                interactiveAddr = host;
            }
            return Unit.INSTANCE;
        });

        this.context = context;
        this.listener = listener;
        final IntentFilter intentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        // The headset receiver is built once and reused. doDestroy unregisters it and sets it to
        // null, so a later init builds a new one.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetPlugReceiver(this);
            headsetReceiver.setContext(context);
        }
        this.context.registerReceiver(headsetReceiver, intentFilter);

        Analytics.init(this.context);

        startCallStateListening();

        return true;
    }

    /**
     * Initialization is tracked only by context being non-null. doDestroy clears it on the work
     * thread, so a check made just after destroy() may still find the engine initialized.
     */
    private boolean isInitialized() {
        return this.context != null;
    }

    /**
     * Runs on the work thread once parseLiveInfoJson has validated the answer. sdkType picks one
     * of two LiveAudioPlayer implementations; any other value reports error 8003 and creates no
     * player. The new player gets this engine as its audio callback and status listener, and the
     * config as its event listener.
     */
    private void joinChannelInternal(ChannelConfig liveInfo) {
        if (liveInfo == null) {
            Logger.info("RenlaFenEngine joinChannelInternal renlaFenInfo is null");
            return;
        }
        if (liveInfo.sdkType == EngineFactory.SDK_TYPE_AGORA) {
            audioEngine = new AgoraEngine();
        } else if (liveInfo.sdkType == EngineFactory.SDK_TYPE_DORE) {
            audioEngine = new InteractiveDoreEngine();
        } else {
            if (null != listener) {
                listener.onError(8003);
            }
            return;
        }
        audioEngine.setAudioCallback(this);
        audioEngine.setStatusListener(this);
        audioEngine.setEventListener(liveInfo);
    }

    /**
     * Cancels the pending request first so no new answer arrives. It then drops every queued
     * work-thread task, including pending retries, answer parsing and a join not yet started,
     * before queuing the reset. The reset is skipped if no session exists. Otherwise the player is
     * reset but stays in audioEngine until the next successful join replaces it.
     */
    private void leaveChannelInternal() {
        Logger.info("RenlaFenEngine leaveChannelInternal");
        if (null != liveInfoRequester) {
            liveInfoRequester.cancel();
            liveInfoRequester = null;
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null == liveInfo) {
                        return;
                    }
                    if (audioEngine != null) {
                        audioEngine.reset();
                    }
                    allRemoteMuted = false;
                    liveInfo = null;
                }
            });
        }
    }

    /**
     * Maps effect on and off to the player's looping flag. It has no init check of its own and
     * does nothing while no player exists.
     */
    private void notifyEffectStatus(boolean isEffectOn) {
        Logger.info("RenlaFenEngine effectStatusChanged isEffectOn = %b", isEffectOn);
        if (audioEngine != null) {
            audioEngine.setLooping(isEffectOn);
        }
    }

    /**
     * Deduplicates states, so the listener hears only changes measured against playerStatus. The
     * first change to STATE_NORMAL after a join also sends the first-subscription report, unless
     * onFirstRemoteAudioFrame already sent it, since both clear pendingFirstRemoteFrame.
     */
    @Override
    public void onPlayerStateChanged(final RenlaFenConstant.PlayerStatus status) {
        Logger.info("RenlaFenEngine onLIEPlayerStateChanged status = %s", status);
        if (playerStatus != status) {
            playerStatus = status;
            if (listener != null) {
                listener.onPlayerStateChanged(status);
            }
            if (pendingFirstRemoteFrame == true && playerStatus == RenlaFenConstant.PlayerStatus.STATE_NORMAL) {
                pendingFirstRemoteFrame = false;
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == liveInfo) {
                            return;
                        }
                        Logger.info("RenlaFenEngine onLIEPlayerStateChanged realPullType = %d", liveInfo.realPullType);
                        try {
                            JSONObject subMsg = new JSONObject();
                            subMsg.put("realPullType", pullTypeName(liveInfo.realPullType));
                            subMsg.put("pullType", liveInfo.pullTypeString);
                            subMsg.put("protocolInterval", liveInfo.protocolInterval);
                            // subTimeoutMs is included here only while noPubDataState is 0 and
                            // realPullType is not code 0. For example, realPullType 1 reports the
                            // name rtmp together with the time since the join.
                            if (liveInfo.noPubDataState == 0 && liveInfo.realPullType != 0) {
                                subMsg.put("subTimeoutMs", System.currentTimeMillis() - connectStartTime);
                            }
                            Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", subMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onError(int errCode) {
        Logger.error("RenlaFenEngine onLIEError err = %d", errCode);
        if (listener != null) {
            listener.onError(errCode);
        }
    }

    /**
     * Forwards every success but reports connTimeoutMs only once per join, guarded by
     * waitingJoinResult, and only while noPubDataState is 0. The joinSuccessTime set here is what
     * leaveChannel uses for durationSec.
     */
    @Override
    public void onJoinChannelSuccess(long uid) {
        Logger.info("RenlaFenEngine onLIEJoinChannelSuccess uid = %d", uid);
        if (listener != null) {
            listener.onJoinChannelSuccess(uid);
        }
        if (waitingJoinResult) {
            waitingJoinResult = false;
            joinSuccessTime = System.currentTimeMillis();
            long costTimeoutMs = connectStartTime == 0 ? 0 : System.currentTimeMillis() - connectStartTime;
            if (liveInfo != null  && liveInfo.noPubDataState == 0) {
                JSONObject msg = new JSONObject();
                try {
                    msg.put("connTimeoutMs", costTimeoutMs);
                    Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This and the relays below pass events straight to the caller's listener. They do nothing
     * once doDestroy's cleanup has set the listener to null.
     */
    @Override
    public void onUserJoined(long uid) {
        Logger.info("RenlaFenEngine onLIEUserJoined uid = %d", uid);
        if (listener != null) {
            listener.onUserJoined(uid);
        }
    }

    @Override
    public void onUserOffline(long uid) {
        Logger.info("RenlaFenEngine onLIEUserOffline uid = %d", uid);
        if (listener != null) {
            listener.onUserOffline(uid);
        }
    }

    @Override
    public void onLeaveChannelSuccess() {
        Logger.info("RenlaFenEngine onLIELeaveChannelSuccess");
        if (listener != null) {
            listener.onLeaveChannelSuccess();
        }
    }

    @Override
    public void onMusicPlayFinished() {
        Logger.info("RenlaFenEngine onLIEMusicPlayFinished");
        if (listener != null) {
            listener.onMusicPlayFinished();
        }
    }

    @Override
    public void onAudioEffectFinished() {
        Logger.info("RenlaFenEngine onLIEAudioEffectPlayFinished");
        if (listener != null) {
            listener.onAudioEffectFinished();
        }
    }

    /**
     * The raw bytes are relayed unchanged; nothing here decodes them.
     */
    @Override
    public void onReceiveSyncInfo(byte[] info) {
        if (listener != null) {
            listener.onReceiveSyncInfo(info);
        }
    }

    @Override
    public void onAudioVolumeIndication(List<LatencyStats> speakers) {
        if (listener != null) {
            listener.onAudioVolumeIndication(speakers);
        }
    }

    /**
     * An empty or null path returns -1 before reaching the player. A valid path reaches
     * setAudioPath only if a join has created a player.
     */
    @Override
    public int setMusicPath(String musicPath) {
        Logger.info("RenlaFenEngine setMusicPath musicPath = %s", musicPath);
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        if (TextUtils.isEmpty(musicPath)) {
            return -1;
        }
        if (audioEngine != null) {
            audioEngine.setAudioPath(musicPath);
        }
        return 0;
    }

    /**
     * Same rules as setMusicPath, with the path going to the player's setOutputPath.
     */
    @Override
    public int setEffectPath(String audioEffectPath) {
        Logger.info("RenlaFenEngine setEffectPath musicPath = %s", audioEffectPath);
        if (!isInitialized()) {
            Logger.warn("RenlaFenEngine does not init!");
            return -2;
        }
        if (TextUtils.isEmpty(audioEffectPath)) {
            return -1;
        }
        if (audioEngine != null) {
            audioEngine.setOutputPath(audioEffectPath);
        }
        return 0;
    }

    /**
     * Request-failure callback, handled on the work thread. A 404 reports error 8004 every time.
     * Any other code is reported only on the first such failure in the session, which also sets
     * noPubDataState. The errCode is read from errMsg when errMsg is JSON and stays none
     * otherwise. Every code except 501, including 404, counts a failure and schedules a retry.
     */
    @Override
    public void onError3(final int errCode, final String errMsg) {
        Logger.info("RenlaFenEngine onRequestFailure");
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                String errCodeString = "none";
                try {
                    JSONObject msg = new JSONObject();
                    msg.put("result", 0);
                    msg.put("timeoutMs", System.currentTimeMillis() - requestStartTime);
                    msg.put("errMsg", errMsg);
                    if (errCode == 404) {
                        if (null != listener) {
                            listener.onError(8004);
                        }
                    } else {
                        if (liveInfo != null && liveInfo.noPubDataState == 0) {
                            liveInfo.noPubDataState = 1;
                            msg.put("invalidParams", 1);
                            try {
                                errCodeString = new JSONObject(errMsg).optString("errCode", "none");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            msg.put("errCode", errCodeString);
                            if (null != listener) {
                                listener.onError(errCode);
                            }
                        }
                    }
                    Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 501 stops here, so no retry is scheduled and failConnectCount keeps its value.
                if (errCode == 501) {
                    Logger.info("RenlaFenEngine request parameters is invalid" );
                    return;
                }
                failConnectCount++;
                retryToConnect();
            }
        });
    }

    /**
     * Pull-type codes 0, 1 and 2 match the names in pullTypeName. This and the next two helpers
     * return false for a missing or empty list and true as soon as the code is found.
     */
    private boolean hasUdpPullType(ChannelConfig liveInfo) {
        if (liveInfo == null || liveInfo.pullTypes == null || liveInfo.pullTypes.length == 0) {
            return false;
        }
        for (int piType : liveInfo.pullTypes) {
            if (piType == 0) {
                return true;
            }
        }
        return false;
    }

    private boolean hasRtmpPullType(ChannelConfig liveInfo) {
        if (liveInfo == null || liveInfo.pullTypes == null || liveInfo.pullTypes.length == 0) {
            return false;
        }
        for (int piType : liveInfo.pullTypes) {
            if (piType == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean hasHttpPullType(ChannelConfig liveInfo) {
        if (liveInfo == null || liveInfo.pullTypes == null || liveInfo.pullTypes.length == 0) {
            return false;
        }
        for (int piType : liveInfo.pullTypes) {
            if (piType == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown codes map to an empty string, which the reports then carry. For example, 2 gives
     * http and 5 gives an empty string.
     */
    public static String pullTypeName(int piType) {
        String mediaName = "";
        switch (piType) {
            case 0:
                mediaName = "udp";
                break;
            case 1:
                mediaName = "rtmp";
                break;
            case 2:
                mediaName = "http";
                break;
        }
        return mediaName;
    }

    /**
     * Shares pendingFirstRemoteFrame with onPlayerStateChanged, so only the earlier of the two
     * events reports for each join. Here subTimeoutMs is sent for any pull type while
     * noPubDataState is 0. No report is sent once a failure or noPubData has set it to 1.
     */
    @Override
    public void onFirstRemoteAudioFrame() {
        Logger.info("RenlaFenEngine onFirstRemoteAudioFrame");
        if (pendingFirstRemoteFrame == true) {
            pendingFirstRemoteFrame = false;
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null == liveInfo) {
                        return;
                    }
                    if (liveInfo.noPubDataState == 0) {
                        long subTimeoutMs;
                        if (connectStartTime == 0) {
                            subTimeoutMs = 0;
                        } else {
                            subTimeoutMs = System.currentTimeMillis() - connectStartTime;
                        }
                        try {
                            JSONObject subMsg = new JSONObject();
                            subMsg.put("realPullType", pullTypeName(liveInfo.realPullType));
                            subMsg.put("pullType", liveInfo.pullTypeString);
                            subMsg.put("protocolInterval", liveInfo.protocolInterval);
                            subMsg.put("subTimeoutMs", subTimeoutMs);
                            Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", subMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards the plug state to the player's setPaused. Without a player the event is ignored and
     * not kept for a later join.
     */
    @Override
    public void onHeadsetStatusChanged(boolean isHeadsetPlug) {
        Logger.info("RenlaFenEngine onHeadsetStatusChanged isHeadset = %b", isHeadsetPlug);
        if (audioEngine != null) {
            audioEngine.setPaused(isHeadsetPlug);
        }
    }

    /**
     * Splits a comma list into integer codes; for example, "0,2" gives [0, 2]. An entry that fails
     * to parse is logged and keeps the array default 0. Empty input leaves pullTypes and
     * pullTypeString as they were.
     */
    private void parsePullType(String pullType, ChannelConfig liveInfo) {
        if (TextUtils.isEmpty(pullType)) {
            Logger.error("RenlaFen parsePullType is empty");
            return;
        }
        String[] pullTypes = pullType.split(",");
        if (pullTypes.length <= 0) {
            Logger.error("RenlaFenEngine parsePullType length is zero");
            return;
        }
        liveInfo.pullTypeString = pullType;
        liveInfo.pullTypes = new int[pullTypes.length];
        for (int i = 0; i < pullTypes.length; i++) {
            try {
                liveInfo.pullTypes[i] = Integer.parseInt(pullTypes[i]);
            } catch (NumberFormatException ne) {
                Logger.error("RenlaFenEngine parsePullType %s", pullType);
            }
        }
    }

    /**
     * The answer is parsed on the work thread and dropped if the session was left in the meantime.
     */
    @Override
    public void onLiveInfo(final String response) {
        Logger.info("RenlaFenServer requestLiveInfo response = " + response);
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == liveInfo) {
                    return;
                }
                parseLiveInfoJson(response);
            }
        });
    }

    @Override
    public void onStatusChanged(RenlaFenBasePlayer.PlayerStatusInternal status) {

    }

    /**
     * Validates the live-info answer and fills the config before creating the player. A missing
     * sdkType becomes -1 and is rejected with 8003. Missing strings become empty, and missing
     * numbers fall back to values that the checks below ignore. Each rejection tells the listener,
     * sends a failure report and schedules a retry, so requests go on while answers stay invalid
     * and the session is open.
     */
    private void parseLiveInfoJson(String responseD) {
        if (null == liveInfo || TextUtils.isEmpty(responseD)) {
            Logger.error("RenlaFenEngine msg is empty");
            return;
        }
        try {
            JSONObject respObj = new JSONObject(responseD);

            int sdkType = respObj.optInt("sdkType", -1);
            String urlInfo = respObj.optString("urlInfo");
            String cdnFirm = respObj.optString("cdnFirm");
            String vendorKey = respObj.optString("vendorKey");
            int noPubData = respObj.optInt("noPubData", 0);
            final String pullType = respObj.optString("pullType");
            int protocolInterval = respObj.optInt("protocolInterval", -1);
            int tcpPullInterval = respObj.optInt("tcpPullInterval", -1);
            int volIndicateType = respObj.optInt("volIndicateType", -1);
            // The first SDK type always uses the single pull code 0 and does not use the answer's
            // pullType. The other type relies on what the audience branch parses.
            if (sdkType == EngineFactory.SDK_TYPE_AGORA) {
                liveInfo.sdkType = EngineFactory.SDK_TYPE_AGORA;
                liveInfo.pullTypes = new int[1];
                liveInfo.pullTypes[0] = 0;
            } else if (sdkType == EngineFactory.SDK_TYPE_DORE) {
                liveInfo.sdkType = EngineFactory.SDK_TYPE_DORE;
            } else {
                if (null != listener) {
                    listener.onError(8003);
                }
                JSONObject msg = new JSONObject();
                try {
                    msg.put("result", 0);
                    msg.put("timeoutMs", System.currentTimeMillis() - requestStartTime);
                    msg.put("errMsg", "not support sdkType: " + sdkType);
                    Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.error("RenlaFenEngine onRequestSuccess: not support sdkType: %d", sdkType);
                retryToConnect();
                return;
            }

            // liveMode 1 and 2 publish audio; 3 is the audience pulling the stream
            if (liveInfo.liveMode == 2 || liveInfo.liveMode == 1) {
                if (vendorKey.isEmpty()) {
                    if (null != listener) {
                        listener.onError(8005);
                    }
                    JSONObject msg = new JSONObject();
                    try {
                        msg.put("result", 0);
                        msg.put("timeoutMs", System.currentTimeMillis() - requestStartTime);
                        msg.put("errMsg", "vendorKey is empty");
                        Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.error("RenlaFenEngine onRequestSuccess: vendorKey is empty");
                    retryToConnect();
                    return;
                }
                if (!urlInfo.isEmpty()) {
                    liveInfo.baseUrl = "rtmp://" + urlInfo;
                }
            } else {
                // Audience: positive intervals from the answer replace the join-time values, and
                // then the pull list decides what else is required.
                if (protocolInterval > 0) {
                    liveInfo.protocolInterval = protocolInterval;
                }
                if (tcpPullInterval > 0) {
                    liveInfo.tcpPullInterval = tcpPullInterval;
                }
                parsePullType(pullType, liveInfo);
                if (liveInfo.pullTypes == null || liveInfo.pullTypes.length <= 0) {
                    Logger.error("RenlaFen onRequestSuccess no pullType");
                    if (null != listener) {
                        listener.onError(8006);
                    }
                    retryToConnect();
                    return;
                }
                // Code 0 needs a vendorKey, or error 8005 is raised; codes 1 or 2 need urlInfo, or
                // error 8007 is raised.
                if (hasUdpPullType(liveInfo) && vendorKey.isEmpty()) {
                    if (null != listener) {
                        listener.onError(8005);
                    }
                    JSONObject msg = new JSONObject();
                    try {
                        msg.put("result", 0);
                        msg.put("timeoutMs", System.currentTimeMillis() - requestStartTime);
                        msg.put("errMsg", "vendorKey is empty");
                        Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.error("RenlaFenEngine onRequestSuccess: audience vendorKey is empty");
                    retryToConnect();
                    return;
                }
                if (hasRtmpPullType(liveInfo) || hasHttpPullType(liveInfo)) {
                    if (urlInfo.isEmpty()) {
                        if (null != listener) {
                            listener.onError(8007);
                        }
                        JSONObject msg = new JSONObject();
                        try {
                            msg.put("result", 0);
                            msg.put("timeoutMs", System.currentTimeMillis() - requestStartTime);
                            msg.put("errMsg", "urlInfo is empty");
                            Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.error("RenlaFenEngine onRequestSuccess: audience urlInfo is empty");
                        retryToConnect();
                        return;
                    }
                    if (hasRtmpPullType(liveInfo)) {
                        liveInfo.baseUrl = "rtmp://" + urlInfo;
                    } else {
                        liveInfo.baseUrl = "http://" + urlInfo + ".flv";
                    }
                }
            }
            // Optional overrides: each value is copied only when present, so join-time values
            // survive an answer that leaves them out.
            if (!cdnFirm.isEmpty()) {
                liveInfo.cdnFirm = cdnFirm;
            }
            if (!vendorKey.isEmpty()) {
                liveInfo.rtcKey = vendorKey;
            }
            if (volIndicateType > 0) {
                liveInfo.volIndicateType = volIndicateType;
            }
            JSONObject msg = new JSONObject();
            try {
                msg.put("sdkType", String.valueOf(liveInfo.sdkType));
                Analytics.getTracker().reportEvent("EVENT_AUDIO_INTERACTIVE_SERVER", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject subMsg = new JSONObject();
                subMsg.put("result", 1);
                subMsg.put("failConnectCount", failConnectCount);
                subMsg.put("timeoutMs", System.currentTimeMillis() - requestStartTime);
                subMsg.put("sdkType", liveInfo.sdkType);
                subMsg.put("baseUrlInfo", liveInfo.baseUrl);
                subMsg.put("pullType", liveInfo.pullTypeString);
                subMsg.put("cdnFirm", liveInfo.cdnFirm);
                subMsg.put("rtcKey", liveInfo.rtcKey);
                // A noPubData flag from the server sets noPubDataState once and suppresses timing
                // fields from then on. This includes totalTimeoutMs, which spans every retry since
                // the join.
                if (noPubData == 1 && liveInfo.noPubDataState == 0) {
                    liveInfo.noPubDataState = 1;
                    subMsg.put("noPubDataInRoom", 1);
                }
                if (liveInfo.noPubDataState == 0) {
                    subMsg.put("totalTimeoutMs", System.currentTimeMillis() - totalStartTime);
                }
                subMsg.put("volIndicateType", liveInfo.volIndicateType);
                subMsg.put("protocolInterval", liveInfo.protocolInterval);
                Analytics.getTracker().report("EVENT_AUDIO_INTERACTIVE_SERVER", subMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Success clears the failure count, so a later round of failures is counted from zero.
            failConnectCount = 0;
            Logger.info("RenlaFenEngine joinChannelInternal");
            joinChannelInternal(liveInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every failure path calls this, with a 300 ms delay. The task is skipped if the session was
     * left, and leaveChannelInternal also removes it from the queue. The old requester is
     * cancelled so at most one request is outstanding, and requestStartTime restarts so timeoutMs
     * measures only this attempt.
     */
    private void retryToConnect() {
        Logger.info("RenlaFenEngine retryToConnect");
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == liveInfo) {
                    return;
                }
                Logger.info("RenlaFenEngine retryToConnect run");
                if (liveInfoRequester != null) {
                    liveInfoRequester.cancel();
                    liveInfoRequester = null;
                }
                requestStartTime = System.currentTimeMillis();
                liveInfoRequester = new LiveInfoRequester();
                liveInfoRequester.requestLiveInfo(interactiveAddr, liveInfo, RenlaFenEngine.this);
            }
        }, 300L);
    }

    /**
     * INSTANCE is created when the holder class is first initialized, which the language runs
     * once. So every getInstance call sees the same engine and the same work thread.
     */
    public static class InstanceHolder {
        public static final RenlaFenEngine INSTANCE = new RenlaFenEngine();

        public static RenlaFenEngine getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Set by initEngine and cleared by doDestroy's posted cleanup; whether it is null is the init
     * flag.
     */
    public Context context;
    public ChannelListener listener;
    /**
     * Null until a valid live-info answer reaches joinChannelInternal; every forwarding method
     * checks it before use.
     */
    public LiveAudioPlayer audioEngine;
    public HeadsetPlugReceiver headsetReceiver;
    public int liveMode;
    public ChannelConfig liveInfo;
    public int clientRole = 1;
    public int channelMode = 0;
    public boolean liveStarted;
    public long connectStartTime;
    public long joinSuccessTime;
    public int initialRole = 1;
    public final String preUrl = "https://staging.audio-server.example";
    public final String wxUrl = "https://main.audio-server.example";
    public final String gbUrl = "https://global.audio-server.example";
    /**
     * Base address for live-info requests; initEngine resets it and may replace it from the
     * environment config.
     */
    public String interactiveAddr = "https://main.audio-server.example";
    public boolean waitingJoinResult;
    /**
     * Counts failed attempts of the current join for the success report; reset at each join and on
     * success.
     */
    public int failConnectCount;
    public boolean allRemoteMuted = false;
    public boolean pendingFirstRemoteFrame;
    public long requestStartTime;
    public long totalStartTime;
    public boolean highQuality = false;
    public boolean syncInfoEnabled = false;

    /**
     * Single background thread that runs join, answer parsing, retry, leave and destroy work in
     * order; it is started once in the constructor, so the singleton owns exactly one.
     */
    public Handler workHandler;

    /**
     * Last status delivered to the listener; reset to STATE_IDLE at each join.
     */
    public RenlaFenConstant.PlayerStatus playerStatus = RenlaFenConstant.PlayerStatus.STATE_IDLE;

    public LiveInfoRequester liveInfoRequester;

    public final int timeoutMs = 300;

    public static final String ENGINE_VERSION = "1.0.4";

    public RenlaFenEngine() {
        HandlerThread requestThread = new HandlerThread("RenlaFenEngine");
        requestThread.start();
        workHandler = new Handler(requestThread.getLooper());
    }
}
