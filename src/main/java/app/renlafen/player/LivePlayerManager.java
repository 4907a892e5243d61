/*
 * Pulls a live audio stream through a TCP or HTTP player and coordinates it with Android audio
 * focus and event reporting. The constructor picks the player by pullType and starts a private
 * HandlerThread. playStream resets per-session flags, requests focus and resolves the host through
 * InteractiveHttpDns. On DNS success it fills streamConfig and posts player setup and startStream
 * to that thread. Player callbacks land here, are forwarded to the outer listener and reported as
 * JSON events. stop and release also run player teardown on the same thread, so start, stop and
 * teardown never overlap.
 */
package app.renlafen.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvinia.lizhifm.renlafen.internal.IRtmpPlayerInternalStateListener;
import com.dorvinia.lizhifm.renlafen.internal.RenlaFenBasePlayer;

import sdk.platform.AppContext;
import util.log.Logger2;
import app.live.interactive.InteractiveHttpDns;
import app.live.sdk.report.Analytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连麦播放管理器，负责拉流播放与音频焦点处理
 */
public class LivePlayerManager implements RenlaFenBasePlayer.PlayerListener, AudioManager.OnAudioFocusChangeListener,
        IRtmpPlayerInternalStateListener {
    /** 多少个rtmp包上报一次延时 */
    public static final int REPORT_EVERY_PACKETS = 100;
    /**
     * Pushed into the player by the posted block in playStream just before startStream, so a
     * change made here takes effect on the next playStream, not on a stream already running.
     */
    public int muteState = 500;
    public RenlaFenBasePlayer player;
    public RenlaFenBasePlayer.PlayerListener listener;
    public AudioFocusRequest audioFocusRequest;
    public StreamConfig streamConfig;
    public Context context;
    /**
     * 1 selects the TCP player and 2 the HTTP player; for any other value the constructor returns
     * early and this field stays 0.
     */
    public int pullType; // 拉流的类型
    /** 包的计数器，达到一定数量上报延时 */
    public int packetCount = 0;

    /** 标志是否由于失去AUDIOFOCUS_LOSS导致的暂停播放 */
    public boolean pausedByFocus = false;
    /** 播放地址信息，用于上报 */
    public String realUrlInfo = "";
    /** 只统计第一个成功结果，用于上报 */
    public boolean firstResultPending = true;
    public int errorCode = 0;
    /** 当前播放器状态 */
    public RenlaFenBasePlayer.PlayerStatusInternal playerStatus = RenlaFenBasePlayer.PlayerStatusInternal.IDLE;

    /**
     * Single background thread that serializes player start, stop and release; it stays null when
     * the constructor rejects pullType.
     */
    public Handler handler;

    public void setListener(RenlaFenBasePlayer.PlayerListener listener) {
        this.listener = listener;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * On an unsupported pullType it only logs and returns, leaving player, handler and pullType
     * unset; release handles the null handler by skipping the teardown.
     */
    public LivePlayerManager(Context context, int pullType) {
        this.context = context;
        this.streamConfig = new StreamConfig();
        // streamConfig must be initialised here because the DNS callback in playStream reads getIp
        // from it.
        streamConfig.init(this.context);
        if (pullType == 1) {
            player = PlayerFactory.Companion.createTcpPlayer();
        } else if (pullType == 2) {
            player = PlayerFactory.Companion.createHttpPlayer();
        } else {
            Logger2.error("RenlaFenPlayerManager not support pullType " + pullType);
            return;
        }
        this.pullType = pullType;
        // Registers this manager as the player's listener so every player callback passes through
        // the forwarding and reporting below before reaching the outer listener.
        player.setPlayerListener(this);
        // The thread's looper is quit in release, which ends the thread after the last queued
        // task.
        HandlerThread handlerThread = new HandlerThread("LivePlayerManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Requests media focus each time playback starts or the app returns after a full loss. On API
     * 26+ the request object is kept in the field because abandonAudioFocus must pass that same
     * object back; the local variable only builds it.
     */
    private void requestAudioFocus() {
        AudioFocusRequest audioFocusRequest;
        AudioManager am = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (null == am) {
            return;
        }

        int res = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // Accepting delayed gain means the grant can arrive later as AUDIOFOCUS_GAIN.
            // Pause-when-ducked makes the system send LOSS_TRANSIENT_CAN_DUCK instead of lowering
            // volume itself, and onAudioFocusChange pauses on it; callbacks run on the main
            // looper.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(this, new Handler(Looper.getMainLooper()))
                    .build();
            this.audioFocusRequest = audioFocusRequest;
            res = am.requestAudioFocus(audioFocusRequest);
        } else {
            res = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // A refused or delayed result is only logged; playback continues, and a delayed grant
        // later resumes the player through onAudioFocusChange.
        if (res != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger2.error("AudioManager livePlayer requestAudioFocus fail,result is " + res);
        }
    }

    /**
     * On API 26+ nothing is abandoned until requestAudioFocus has stored a request; older APIs
     * abandon by listener.
     */
    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (null == am) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest audioFocusRequest = this.audioFocusRequest;
            if (null == audioFocusRequest) {
                return;
            }
            am.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            am.abandonAudioFocus(this);
        }
    }

    public void setMuteState(int muteState) {
        this.muteState = muteState;
    }

    @Override
    public void onLivePlayerError(int errCode, String errMsg) {
        // Forwards the error first, then at most one DISCONNECTED state change, then reports the
        // code and message.
        Logger2.info("RenlaFenPlayerManager onLivePlayerError all tcp player failed ! " + listener);
        if (null != listener) {
            listener.onLivePlayerError(errCode, errMsg);
        }

        // DISCONNECTED is announced only if it is not already the recorded state. playStream
        // moves playerStatus back to IDLE, so the announcement fires at most once per playStream call.
        if (playerStatus != RenlaFenBasePlayer.PlayerStatusInternal.DISCONNECTED) {
            playerStatus = RenlaFenBasePlayer.PlayerStatusInternal.DISCONNECTED;
            if (null != listener) {
                listener.onLivePlayerStateChanged(playerStatus);
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errMsg", errMsg);
            // The numeric code is reported as a string under "info", e.g. 201 becomes "201".
            jsonObject.put("info", String.valueOf(errCode));
            Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_TCP", jsonObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /** 连接结果上报，首次成功时额外上报总耗时 */
    @Override
    public void onConnectResult(boolean success, long timeoutMs) {
        // A failure never clears firstResultPending, so after a 5000 ms failure and then an 800 ms
        // success, only the second event carries totalTimeoutMs, with value 800.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", success ? 1 : 0);
            jsonObject.put("timeoutMs", timeoutMs);
            if (firstResultPending && success) {
                firstResultPending = false;
                jsonObject.put("totalTimeoutMs", timeoutMs);
            }
            Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_TCP", jsonObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAudioData(byte[] data, int channelCount) {
        if (null != listener) {
            listener.onAudioData(data, channelCount);
        }
        // 每REPORT_EVERY_PACKETS个包上报一次延时
        if (++packetCount == REPORT_EVERY_PACKETS) {
            packetCount = 0;
            if (null != player) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("delayMs", player.getDelayMs());
                    jsonObject.put("realUrlInfo", realUrlInfo);
                    Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_TCP", jsonObject);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /** 播放器状态变化 */
    @Override
    public void onLivePlayerStateChanged(final RenlaFenBasePlayer.PlayerStatusInternal stateStatus) {
        // Passes the player's state straight through without storing it; playerStatus here is
        // written only by playStream and onLivePlayerError.
        Logger2.info("RenlaFenPlayerManager onLivePlayerStateChanged %s", stateStatus.toString());
        if (listener != null) {
            listener.onLivePlayerStateChanged(stateStatus);
        }
    }

    /**
     * Returns 0 when there is no player, i.e. after an unsupported pullType or once release has
     * run on the handler thread.
     */
    public long getDelayMs() {

        if (null != player) {
            return player.getDelayMs();
        }

        return 0;
    }

    @Override
    public void onNullStream(String url) {
        if (null != listener) {
            listener.onNullStream(url);
        }
    }

    /** rtmp无数据检测时间上报 */
    @Override
    public void onRtmpTraffic(long intervalMs) {
        Logger2.info("RenlaFenPlayerManager onRtmpTraffic intervalMs = %d", intervalMs);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("noDataTimeOutMs", intervalMs);
            Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_TCP", jsonObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /** rtmp音频缓冲区状态变化 */
    @Override
    public void onAudioBufferStateChanged(IRtmpPlayerInternalStateListener.AudioBufferState state) {
        if (state == IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_UNDERRUN) {
            if(null != listener) {
                listener.onLivePlayerStateChanged(RenlaFenBasePlayer.PlayerStatusInternal.BUFFER_UNDERRUN);
            }
            Logger2.info("RenlaFenPlayerManager AUDIO_PLAYER_UNDERRUN");
        }else if(state == IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_NORMAL) {
            if(null != listener) {
                listener.onLivePlayerStateChanged(RenlaFenBasePlayer.PlayerStatusInternal.BUFFER_NORMAL);
            }
            Logger2.info("RenlaFenPlayerManager AUDIO_PLAYER_NORMAL");
        }else if(state == IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_SPEEDUP) {
            Logger2.info("RenlaFenPlayerManager AUDIO_PLAYER_SPEEDUP");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("speedInfo", "begin speed up");
                Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_TCP", jsonObject);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Acts only after a full focus loss; pausedByFocus stays set until the next playStream, so
     * every foreground return until then repeats the re-request and resume.
     */
    public void onAppResumeForeground() {
        Logger2.info("RenlaFenPlayerManager appResumeForeground");
        if (pausedByFocus) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appFocus", "appResumeForeground");
                Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_SERVER", jsonObject);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Abandoning first releases the stored request before requestAudioFocus replaces it
            // with a new one.
            abandonAudioFocus();
            requestAudioFocus();
            resume();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger2.info("RenlaFenPlayerManager onAudioFocusChange focusChange = %d", focusChange);
        try {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (player != null) {
                        player.resume();
                    }
                    break;
                // AUDIOFOCUS_LOSS falls through into the pause branch after setting the flag.
                // Transient losses pause without it and are undone only by a later
                // AUDIOFOCUS_GAIN, not by onAppResumeForeground.
                case AudioManager.AUDIOFOCUS_LOSS:
                    pausedByFocus = true;
                    // 继续执行暂停
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (player != null) {
                        player.pause();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger2.error("InteractivePlayer onAudioFocusChange exception = %s", e.toString());
        }

        reportAudioFocusChange(focusChange);
    }

    /**
     * Runs on the caller's thread, unlike stop and release.
     */
    public void mutePlayer(final boolean muted) {
        Logger2.info("RenlaFenPlayerManager mutePlayer muted = %b", muted);
        if (player != null) {
            player.mutePlayer(muted);
        }
    }

    /**
     * Gain reports "focus gain"; every other code is appended to the text, e.g. AUDIOFOCUS_LOSS
     * (-1) yields "focus loss -1".
     */
    private void reportAudioFocusChange(int focusChange) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                jsonObject.put("interruptEvent", "focus gain");
            }else {
                jsonObject.put("interruptEvent", "focus loss " + focusChange);
            }

            Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_SERVER", jsonObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resume and pause act on the caller's thread; they are no-ops once release has nulled the
     * player.
     */
    public void resume() {
        Logger2.info("RenlaFenPlayerManager resume");
        if (null != player) {
            player.resume();
        }
    }

    public void pause() {
        Logger2.info("RenlaFenPlayerManager pause");
        if (null != player) {
            player.pause();
        }
    }

    /**
     * DNS lookups stop at once, while player.stop is queued behind any startStream already posted
     * by playStream, so it cannot run before that start.
     */
    public void stop() {
        Logger2.info("RenlaFenPlayerManager stop");
        InteractiveHttpDns.getInstance().stop();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != player) {
                    player.stop();
                }
            }
        });
    }

    /**
     * Focus is abandoned synchronously. Pending start and stop tasks are then dropped so a queued
     * startStream cannot run after release.
     */
    public void release() {
        Logger2.info("RenlaFenPlayerManager release");
        InteractiveHttpDns.getInstance().stop();
        abandonAudioFocus();
        // No handler means the constructor rejected pullType and there is no player to tear down.
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(null != player) {
                    // Detaching the listener before stop keeps the player's final callbacks from
                    // reaching this manager or the outer listener.
                    player.setPlayerListener(null);
                    player.stop();
                    player.release();
                    player = null;
                }
                // Clearing context marks the manager as released; a DNS success arriving later
                // checks it and does not start a player.
                context = null;
                listener = null;
                // quitSafely lets this runnable finish, then ends the thread; posts made
                // afterwards are not run.
                handler.getLooper().quitSafely();
            }
        });
    }

    /**
     * An empty or null url returns before any state is reset or focus is requested.
     */
    public void playStream(final String host, String url) {
        Logger2.info("RenlaFenPlayerManager playStream url = %s", url);
        if (TextUtils.isEmpty(url)) {
            Logger2.error("RenlaFenPlayerManager playStream url is empty");
            return;
        }
        // Per-session flags are reset so the next first success, DISCONNECTED state and focus loss
        // are each handled anew.
        firstResultPending = true;
        playerStatus = RenlaFenBasePlayer.PlayerStatusInternal.IDLE;
        pausedByFocus = false;
        requestAudioFocus();
        InteractiveHttpDns.getInstance().requestIpUrl(host, url, new InteractiveHttpDns.DnsCallback() {
            @Override
            public void onSuccess(String oriUrl, ArrayList<String> iplist) {
                if (null != listener) {
                    listener.onLivePlayerStateChanged(RenlaFenBasePlayer.PlayerStatusInternal.DNS_RESPONSE);
                }
                Logger2.info("RenlaFenPlayerManager onHttpDnsResult originUrl = %s", oriUrl);
                String vIpUrl = oriUrl;
                // The play URL is rebuilt from streamConfig's IP and the URL returned by DNS; the
                // original URL and IP list are kept alongside it.
                String newUrl = InteractiveHttpDns.getInstance().buildUrlWithIp(streamConfig.getIp(), vIpUrl);
                streamConfig.setPlayUrl(newUrl);
                streamConfig.setIpList(iplist);
                streamConfig.setOriginUrl(vIpUrl);
                // update runs after all three setters so it sees the complete new configuration.
                streamConfig.update();

                // Player work moves onto the handler thread so it is ordered with stop and
                // release.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            Logger2.info("RenlaFenPlayerManager already release");
                        } else {
                            // A missing player is recreated with the same pullType rules; if
                            // pullType matches neither value the runnable returns without
                            // starting.
                            if (player == null) {
                                if (pullType == 1) {
                                    player = PlayerFactory.Companion.createTcpPlayer();
                                } else if (pullType == 2) {
                                    player = PlayerFactory.Companion.createHttpPlayer();
                                } else {
                                    return;
                                }
                                player.setPlayerListener(LivePlayerManager.this);
                            }

                            // 1.设置mute状态,同步播放器
                            player.setMuteState(LivePlayerManager.this.muteState);
                            // 2.设置监听者,同步播放器状态
                            player.setPlayerListener(LivePlayerManager.this);
                            // 3.设置内部状态监听
                            player.setInternalStateListener(LivePlayerManager.this);
                            // 4.根据StreamConfig开始播放
                            player.startStream(LivePlayerManager.this.streamConfig);
                        }
                    }
                });
            }

            @Override
            public void onFailure3(String newUrl, String cdnNodeIp) {
                Logger2.info("RenlaFenPlayerManager onHttpDnsResult newUrl = %s", newUrl);
                Logger2.info("RenlaFenPlayerManager onHttpDnsResult cdnNodeIp = %s", cdnNodeIp);
            }
        });
    }
}
