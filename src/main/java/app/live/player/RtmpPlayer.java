/*
 * Wraps a single RtmpPlayThread, built with this player's context and owner reference, and
 * forwards control calls to it. The expected order is play to give the thread its URL and buffer
 * time, then startPlayer to run it. resetPlayer swaps in a fresh unstarted thread so that sequence
 * can repeat, and releasePlayer drops both the thread and the context.
 */
package app.live.player;

import android.content.Context;
import android.net.Uri;

import com.dorvinia.lizhifm.renlafen.internal.IRtmpPlayerInternalStateListener;

import util.log.Logger2;

public class RtmpPlayer {
    public String tag = "RTMPPlayer";
    public RtmpPlayThread rtmpThread;
    public Context context;

    public RtmpPlayer(Context context) {
        Logger2.debug("RTMPPlayer RTMPPlayer");
        this.context = context;
        this.rtmpThread = new RtmpPlayThread(this.context, this, 0);
    }

    public int getBufferSize() {
        // Returns 0 after releasePlayer has cleared the thread.
        return this.rtmpThread != null ? this.rtmpThread.getBufferSize() : 0;
    }

    public boolean isRtmpAlive() {
        return this.rtmpThread.isAlive();
    }

    public boolean isRtmpPlaying() {
        return this.rtmpThread.isPlaying();
    }

    public void mutePlayer(boolean mute) {
        Logger2.info("RTMPPlayer mutePlayer muted = %b", mute);
        if (this.rtmpThread != null) {
            this.rtmpThread.mutePlayer(mute);
        }

    }

    public void pausePlayer() {
        Logger2.debug("RTMPPlayer pause");
        if (this.rtmpThread != null) {
            this.rtmpThread.pausePlayer();
        }

    }

    public void startPlayer(){
        // Starts only a thread still in state NEW, because Thread.start throws on a second call;
        // after resetPlayer the new thread passes this check again.
        if (this.rtmpThread != null && !this.rtmpThread.isPlaying()
                && this.rtmpThread.getState() == Thread.State.NEW) {
            Logger2.debug("RTMPPlayer play thread start to run! isPlaying() = " + this.rtmpThread.isPlaying());
            this.rtmpThread.start();
        }

    }

    public void releasePlayer() {
        Logger2.debug("RTMPPlayer release");
        if (this.rtmpThread != null) {
            this.rtmpThread.release();
            // Once the field is null, the null-checked methods do nothing.
            this.rtmpThread = null;
        }

        this.context = null;
    }

    public void resetPlayer() {
        if (this.rtmpThread != null) {
            Logger2.debug("RTMPPlayer reset mRTMPPlayThread=%s", this.rtmpThread.toString());
            this.rtmpThread.stopPlayer();
        }

        this.rtmpThread = null;
        // The replacement reuses the stored context, so a reset after releasePlayer builds a
        // thread with a null context.
        this.rtmpThread = new RtmpPlayThread(this.context, this, 0);
    }

    public void resumePlayer() {
        Logger2.debug("RTMPPlayer resume");
        if (this.rtmpThread != null) {
            this.rtmpThread.resumePlayer();
        }
    }

    public void play(Context context, Uri url, int bufferTimeMillis){
        // Only configures the thread; nothing plays until startPlayer runs it.
        this.rtmpThread.init(context,url,bufferTimeMillis);
    }

    public void setPlayerListener(LivePlayerController.PlayerEventListener listener) {
        if (this.rtmpThread != null) {
            this.rtmpThread.setPlayerListener(listener);
        }

    }

    public void setInternalStateListener(IRtmpPlayerInternalStateListener listener) {
        if (this.rtmpThread != null) {
            this.rtmpThread.setInternalStateListener(listener);
        }

    }

    public void stopPlayer() {
        Logger2.debug("RTMPPlayer stop");
        if (this.rtmpThread != null) {
            this.rtmpThread.stopPlayer();
        }

    }

    public void setPaused(boolean isStart) {
    }


    public interface RtmpPlayerListener {
        void onData(byte[] sabuf, int size);

        void onError(String message);

        void onFirstFrame();

        void onPlayError(int error);

        void onPrepare();

        void onPrepared();

        void onStatistics(long duration, long videoBitRate, long videoFrameRate, int videoFrameCount, long audioBitRate, long audioFrameRate);
    }
}
