/*
 * Wraps an RtmpPlayer client behind the RenlaFenBasePlayer interface. startStream picks the URL,
 * and playStream either keeps or resumes a connection to the same URL or (re)creates and starts
 * the client. The client's event callbacks come back here. They become PlayerStatusInternal
 * changes, de-duplicated through playerStatus and sent to the registered listener. Init results
 * also go to the optional InitStateListener and are reported with the time elapsed since
 * startTimeMs. The internal-state listener is not called here; startRtmpPlay hands it to the
 * client.
 */
package app.renlafen.player;

import android.net.Uri;

import com.dorvinia.lizhifm.renlafen.internal.IRtmpPlayerInternalStateListener;
import com.dorvinia.lizhifm.renlafen.internal.RenlaFenBasePlayer;

import util.log.Logger2;
import app.live.interactive.InteractiveHttpDns;
import app.live.sdk.report.Analytics;
import app.live.player.LivePlayerController;
import app.live.player.RtmpPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连麦端rtmp播放器
 */
public class RtmpLivePlayer extends RenlaFenBasePlayer implements LivePlayerController.PlayerEventListener {

    /** 连接服务器的超时时间 */
    public int timeoutMs = 5;
    /**
     * Null until the first startRtmpPlay, and null again after release or after playStream drops a
     * dead connection.
     */
    public RtmpPlayer rtmpClient;
    public RenlaFenBasePlayer.PlayerListener listener;
    /** rtmp连接url，用于统计上报 */
    public String url;
    /**
     * Optional; told about init failure in onPlayError, the first frame and the outcome in
     * onPlayState.
     */
    public LivePlayerController.InitStateListener startCallback;
    /** 当前播放器状态 */
    public PlayerStatusInternal playerStatus = PlayerStatusInternal.IDLE;
    /**
     * Only applied to the client in startRtmpPlay, so a listener set later reaches the client on
     * its next start.
     */
    public IRtmpPlayerInternalStateListener rtmpStateListener;
    /**
     * Set just before play in startRtmpPlay; onPlayState subtracts it to get the connection time.
     */
    public long startTimeMs = 0;

    @Override
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setInitStateListener(LivePlayerController.InitStateListener stateListener) {
        this.startCallback = stateListener;
    }

    /**
     * Returns the client's buffer size as the delay value, or 0 when there is no client.
     */
    @Override
    public long getDelayMs() {
        long intervalMs = 0;
        if (null != rtmpClient) {
            intervalMs = rtmpClient.getBufferSize();
        } else {
            intervalMs = 0;
        }
        return intervalMs;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onError(String _url) {
        Logger2.info("RenlaFenRtmpPlayer onError: %s", _url);
    }

    @Override
    public void onMessage(String _url) {
        Logger2.info("RenlaFenRtmpPlayer onNullStream: %s", _url);
        if (null != listener) {
            listener.onNullStream(_url);
        }
    }

    // CDN connect播放开始
    @Override
    public void onPrepare() {
        if(null != listener) {
            if(playerStatus != PlayerStatusInternal.PREPARING) {
                playerStatus = PlayerStatusInternal.PREPARING;
                listener.onLivePlayerStateChanged(PlayerStatusInternal.PREPARING);
            }
        }
    }

    // CDN connect成功，开始read播放
    @Override
    public void onPrepared() {
        // Exceptions from the client are logged here rather than thrown back into the callback.
        try {
            if(null != rtmpClient){
                rtmpClient.resumePlayer();
            }
        } catch (Exception e) {
            Logger2.error("RenlaFenRtmpPlayer onPrepared %s", e.toString());
        }
    }

    @Override
    public void onPlayError(final int what) {
        Logger2.info("RenlaFenRtmpPlayer onPause what = %d" , what);
        // Code 201 maps to the init-failed text and 203 to the read-failed text; any other code
        // gives an empty message.
        final String errMsg = (what == 201 ? "Rtmp Init failed callback!" :
                (what == 203 ? "Rtmp Init suc,but read data failed!" : ""));

        // Listener sees the error first, then a single PAUSE change, and only then is
        // startCallback told init failed.
        if(null != listener) {
            listener.onLivePlayerError(what, errMsg);
        }

        if(null != listener) {
            if(playerStatus != PlayerStatusInternal.PAUSE) {
                playerStatus = PlayerStatusInternal.PAUSE;
                listener.onLivePlayerStateChanged(PlayerStatusInternal.PAUSE);
            }
        }

        if(null != startCallback){
            startCallback.onInitFinished(this, false);
        }
    }

    @Override
    public void onStatistics(long playBytes, long receivedBytes, long speed, int queueSize, long mediaTime, long currentTime) {
    }

    @Override
    public void onFirstFrame() {
        Logger2.info("RenlaFenRtmpPlayer onStartPlay");
        if (null != startCallback) {
            startCallback.onFirstFrame(this);
        }

        if(null != listener) {
            if(playerStatus != PlayerStatusInternal.PLAYING) {
                playerStatus = PlayerStatusInternal.PLAYING;
                listener.onLivePlayerStateChanged(PlayerStatusInternal.PLAYING);
            }
        }
    }

    @Override
    public void onPlayState(boolean playing) {
        Logger2.info("RenlaFenRtmpPlayer onInitFinished player failed ");
        if (null != startCallback) {
            startCallback.onInitFinished(this, playing);
        }
        String cdnNodeIp = InteractiveHttpDns.getInstance().getHost2(url);
        JSONObject jsonObject = new JSONObject();
        try {
            // Elapsed time since startRtmpPlay, e.g. started at 1000 and finished at 1800 gives
            // 800.
            long costTime = System.currentTimeMillis() - startTimeMs;
            jsonObject.put("timeoutMs", costTime);
            jsonObject.put("result", playing?1:0);
            jsonObject.put("cdnNodeIP", cdnNodeIp);
            Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_TCP", jsonObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    // rtmp获取音频输入数据回调
    @Override
    public void onData(byte[] data, int channelCount) {
        if (null != listener) {
            listener.onAudioData(data, channelCount);
        }
    }

    @Override
    public void startStream(StreamConfig streamConfig) {
        // Prefers the DNS-rewritten playUrl and falls back to originUrl; if both are null,
        // playStream starts nothing.
        playStream(streamConfig.playUrl != null ? streamConfig.playUrl : streamConfig.originUrl);
    }

    @Override
    public void setMuteState(int muteState) {

    }

    /**
     * 开始播放
     * @param _url rtmp流地址
     */
    @Override
    public void playStream(String _url) {
        Logger2.info("RenlaFenRtmpPlayer playStream url = %s", _url);
        boolean playing = false;
        // Same URL: a playing client is left alone, an alive but paused one is resumed, and a dead
        // one is released so startRtmpPlay builds a new client. An exception leaves playing false
        // and falls through to a restart.
        if (this.url != null && this.url.equals(_url)) {
            // 连接播放同一地址，判断是否连接状态
            try {
                if (null != this.rtmpClient) {
                    if (!this.rtmpClient.isRtmpPlaying()) {
                        if (this.rtmpClient.isRtmpAlive()) {
                            // 已暂停则直接恢复播放
                            this.rtmpClient.resumePlayer();
                            playing = true;
                        } else {
                            // Listeners are cleared before release so the discarded client cannot
                            // call back into this player.
                            this.rtmpClient.setPlayerListener(null);
                            this.rtmpClient.setInternalStateListener(null);
                            this.rtmpClient.releasePlayer();
                            this.rtmpClient = null;
                            playing = false;
                        }
                    } else {
                        playing = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("RenlaFenRtmpPlayer playStream exception = %s", e.toString());
            }
        }
        if (!playing) {
            this.url = _url;
            if (url != null) {
                startRtmpPlay();
            }
        }
    }

    @Override
    public void mutePlayer(final boolean muted) {
        Logger2.info("RenlaFenRtmpPlayer mutePlayer muted = " + muted);
        if (rtmpClient != null) {
            rtmpClient.mutePlayer(muted);
        }
    }

    @Override
    public void pause() {
        Logger2.info("RenlaFenRtmpPlayer pause");
        if (null != rtmpClient && rtmpClient.isRtmpPlaying()) {
            rtmpClient.pausePlayer();
        }
        if(null != listener) {
            if(playerStatus != PlayerStatusInternal.PAUSE) {
                playerStatus = PlayerStatusInternal.PAUSE;
                listener.onLivePlayerStateChanged(PlayerStatusInternal.PAUSE);
            }
        }
    }

    @Override
    public void resume() {
        Logger2.info("RenlaFenRtmpPlayer resume");
        if (null != rtmpClient) {
            rtmpClient.resumePlayer();
        }
        if(null != listener) {
            if(playerStatus != PlayerStatusInternal.PREPARING) {
                playerStatus = PlayerStatusInternal.PREPARING;
                listener.onLivePlayerStateChanged(PlayerStatusInternal.PREPARING);
            }
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Keeps the client and its listeners, so a later playStream to the same URL can check
        // isRtmpAlive and resume.
        Logger2.info("RenlaFenRtmpPlayer stop");
        if (null != rtmpClient) {
            rtmpClient.stopPlayer();
        }
    }

    @Override
    public void release() {
        // Listeners are detached before stopping so the stop raises no callbacks here; the fields
        // are cleared even if the client throws.
        Logger2.info("RenlaFenRtmpPlayer release");
        if (null != rtmpClient) {
            try {
                rtmpClient.setPlayerListener(null);
                rtmpClient.setInternalStateListener(null);
                rtmpClient.stopPlayer();
                rtmpClient.releasePlayer();
                rtmpClient = null;
            } catch (Exception e) {
                Logger2.info("RenlaFenRtmpPlayer release exception = %s", e.toString());
            }
        }
        listener = null;
        rtmpStateListener = null;
    }

    @Override
    public void setInternalStateListener(IRtmpPlayerInternalStateListener stateListener) {
        rtmpStateListener = stateListener;
    }

    @Override
    public void setPlayerListener(RenlaFenBasePlayer.PlayerListener listener) {
        Logger2.info("RenlaFenRtmpPlayer setPlayerListener listener " + listener);
        this.listener = listener;
    }

    /**
     * An existing client is reset and reused, otherwise a new one is made. Listeners are attached
     * before startPlayer so start-up events are not missed. Exceptions are only logged, so no
     * error or state change reaches the listener.
     */
    private void startRtmpPlay() {
        Logger2.info("RenlaFenRtmpPlayer startPlay timeout = %d", timeoutMs);
        try {
            if (null == rtmpClient) {
                rtmpClient = new RtmpPlayer(null);
            } else {
                this.rtmpClient.resetPlayer();
            }

            startTimeMs = System.currentTimeMillis();
            rtmpClient.play(null, Uri.parse(url), timeoutMs);
            rtmpClient.setPlayerListener(this);
            rtmpClient.setInternalStateListener(rtmpStateListener);
            rtmpClient.startPlayer();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("RenlaFenRtmpPlayer startPlayer: %s", e.toString());
        }
    }
}
