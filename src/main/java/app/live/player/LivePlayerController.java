/*
 * Holds two RTMP and two HTTP-FLV player threads and relays control calls to them. init starts
 * only the first HTTP thread and registers httpPlayerListener on it; that listener resumes both
 * RTMP threads when onInitFinished arrives with success. Pause, resume, mute, release, reset and
 * buffer queries go to the first RTMP thread only. Stop and the listener setters reach only the
 * first RTMP thread and the first HTTP thread.
 */
package app.live.player;

import android.net.Uri;

import com.dorvinia.lizhifm.renlafen.internal.IRtmpPlayerInternalStateListener;
import com.dorvinia.lizhifm.renlafen.internal.RenlaFenBasePlayer;

import util.log.Logger2;

import java.util.ArrayList;

public class LivePlayerController {
   public String tag = "LivePlayerController";
   /**
    * Refilled on init with the first RTMP thread and both HTTP threads; the second RTMP thread is
    * not listed.
    */
   public ArrayList<Object> activePlayers = new ArrayList();
   public boolean muted = false;
   public InitStateListener httpPlayerListener = new InitStateListener() {
      @Override
      public synchronized void onFirstFrame(RenlaFenBasePlayer player) {
         Logger2.debug("LivePlayerController onFirstFrameRecived  ");
      }

      @Override
      public void onInitFinished(RenlaFenBasePlayer player, boolean success) {
         Logger2.debug("LivePlayerController onInitFinished isSuc = " + success);
         RtmpPlayThread rtmp = LivePlayerController.this.rtmpThread;
         // The field is read once into rtmp, so the null check and the resume use the same
         // reference even if releasePlayer nulls the field meanwhile.
         if (success && rtmp != null) {
            rtmp.resumePlayer();
         }

         if (success && LivePlayerController.this.secondRtmpThread != null) {
            LivePlayerController.this.secondRtmpThread.resumePlayer();
         }

      }
   };
   /**
    * Default listener that ignores every event; setPlayerListener passes its own listener to the
    * threads and leaves this field unchanged.
    */
   public PlayerEventListener playerListener = new LivePlayerController.PlayerEventListener() {
      @Override
      public void onData(byte[] data, int size) {
      }

      @Override
      public void onError(String message) {
      }

      @Override
      public void onFirstFrame() {
      }

      @Override
      public void onMessage(String message) {
      }

      @Override
      public void onPlayError(int error) {
      }

      @Override
      public void onPlayState(boolean playing) {
      }

      @Override
      public void onPrepare() {
      }

      @Override
      public void onPrepared() {
      }

      @Override
      public void onStatistics(long first, long second, long third, int fourth, long fifth, long sixth) {
      }
   };
   public RtmpPlayThread rtmpThread;
   public RtmpPlayThread secondRtmpThread;
   public HttpPlayerThread httpThread;
   public HttpPlayerThread secondHttpThread;

   public LivePlayerController() {
      // These RTMP threads get no context or owner, unlike the one RtmpPlayer builds.
      this.rtmpThread = new RtmpPlayThread(null, null, 0);
      this.secondRtmpThread = new RtmpPlayThread(null, null, 0);
      this.httpThread = new HttpPlayerThread();
      this.secondHttpThread = new HttpPlayerThread();
   }

   public int getBufferSize() {
      int bufferSize;
      if (this.rtmpThread != null) {
         bufferSize = this.rtmpThread.getBufferSize();
      } else {
         bufferSize = 0;
      }

      return bufferSize;
   }

   public void init(Uri rtmpUri, Uri httpUri, Uri secondHttpUri) {
      if (this.httpThread != null) {
         this.httpThread.init(httpUri);
         this.httpThread.setListener(this.httpPlayerListener);
         // A Thread can be started only once, so a second init on the same controller throws
         // IllegalThreadStateException here.
         this.httpThread.start();
      }

      if(activePlayers.size() != 0){
         activePlayers.clear();
      }
      this.activePlayers.add(this.rtmpThread);
      this.activePlayers.add(this.httpThread);
      this.activePlayers.add(this.secondHttpThread);
      Logger2.debug("LivePlayerController onInitFinished mRTMPPlayThread = " + this.rtmpThread);
      Logger2.debug("LivePlayerController onInitFinished mHttpPlayerThread = " + this.httpThread);
      Logger2.debug("LivePlayerController onInitFinished mHttpPlayerThread1 = " + this.secondHttpThread);
   }

   public boolean isRtmpAlive() {
      return this.rtmpThread.isAlive();
   }

   public boolean isRtmpPlaying() {
      return this.rtmpThread.isPlaying();
   }

   public void mutePlayer(boolean muted) {
      Logger2.info("LivePlayerController mutePlayer muted = %b", muted);
      if (this.rtmpThread != null) {
         this.rtmpThread.mutePlayer(muted);
      }

   }

   public void pausePlayer() {
      Logger2.debug("LivePlayerController pause");
      if (this.rtmpThread != null) {
         this.rtmpThread.pausePlayer();
      }

   }

   public void releasePlayer() {
      Logger2.debug("LivePlayerController release");
      if (this.rtmpThread != null) {
         // With the field null, the null-checked methods do nothing until resetPlayer installs a
         // new thread.
         this.rtmpThread.release();
         this.rtmpThread = null;
      }

   }

   public void resetPlayer() {
      if (this.rtmpThread != null) {
         Logger2.debug("LivePlayerController reset mRTMPPlayThread=%s", this.rtmpThread.toString());
         // The old thread is only asked to stop, not joined; a fresh unstarted thread takes its
         // place.
         this.rtmpThread.stopPlayer();
      }

      this.rtmpThread = null;
      this.rtmpThread = new RtmpPlayThread(null, null, 0);
   }

   public void resumePlayer() {
      Logger2.debug("LivePlayerController resume");
      if (this.rtmpThread != null) {
         this.rtmpThread.resumePlayer();
      }

   }

   public void setPlayerListener(PlayerEventListener listener) {
      // Only the first RTMP and first HTTP threads receive the listener.
      if (this.rtmpThread != null) {
         this.rtmpThread.setPlayerListener(listener);
      }

      if (this.httpThread != null) {
         this.httpThread.setPlayerListener(listener);
      }

   }

   public void setInternalStateListener(IRtmpPlayerInternalStateListener listener) {
      if (this.rtmpThread != null) {
         this.rtmpThread.setInternalStateListener(listener);
      }

      if (this.httpThread != null) {
         this.httpThread.setInternalStateListener(listener);
      }

   }

   public void stopPlayer() {
      Logger2.debug("RTMPPlayer stop");
      if (this.rtmpThread != null) {
         this.rtmpThread.stopPlayer();
      }

      if (this.httpThread != null) {
         // The HTTP thread leaves its read loop after its current read returns.
         this.httpThread.stopPlayer();
      }

   }

   public interface InitStateListener {
      void onFirstFrame(RenlaFenBasePlayer player);

      void onInitFinished(RenlaFenBasePlayer player, boolean success);
   }

   /**
    * Event callbacks used by the player threads; HttpPlayerThread reports codes 201 and 203
    * through onPlayError.
    */
   public interface PlayerEventListener {
      void onData(byte[] data, int size);

      void onError(String message);

      void onFirstFrame();

      void onMessage(String message);

      void onPlayError(int error);

      void onPlayState(boolean playing);

      void onPrepare();

      void onPrepared();

      void onStatistics(long first, long second, long third, int fourth, long fifth, long sixth);
   }
}
