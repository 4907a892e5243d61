package app.live.player;

import android.content.Context;
import android.net.Uri;

import com.dorvinia.lizhifm.renlafen.internal.IRtmpPlayerInternalStateListener;

/**
 * Plain stand-in for the RTMP pull thread (the native RTMP client, not served): it keeps the
 * player's state; when run it opens no stream, tells the state listener that the connection
 * failed and the player listener that the stream could not be played.
 */
public class RtmpPlayThread extends Thread {
    public static final int ERROR_NO_RTMP = -1;
    private Uri url;
    private volatile boolean playing;
    private volatile boolean muted;
    private LivePlayerController.PlayerEventListener playerListener;
    private IRtmpPlayerInternalStateListener internalStateListener;

    public RtmpPlayThread(Context context, RtmpPlayer player, int bufferTimeMillis) {
        super("RtmpPlayThread");
    }

    public void init(Context context, Uri url, int bufferTimeMillis) {
        this.url = url;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        if (internalStateListener != null) {
            internalStateListener.onConnectResult(false, System.currentTimeMillis() - start);
        }
        if (playerListener != null) {
            playerListener.onError(String.valueOf(url));
            playerListener.onPlayError(ERROR_NO_RTMP);
        }
    }

    public int getBufferSize() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void mutePlayer(boolean mute) {
        muted = mute;
    }

    public void pausePlayer() {
        playing = false;
    }

    public void resumePlayer() {
        playing = false;
    }

    public void stopPlayer() {
        playing = false;
    }

    public void release() {
        playing = false;
        playerListener = null;
        internalStateListener = null;
    }

    public void setPlayerListener(LivePlayerController.PlayerEventListener listener) {
        playerListener = listener;
    }

    public void setInternalStateListener(IRtmpPlayerInternalStateListener listener) {
        internalStateListener = listener;
    }
}
