/*
 * Streams an HTTP-FLV live feed on its own thread. run opens the URL that init stored, then copies
 * the response body in 20 KB chunks into a 1 MiB CycleBuffer handed to an HttpFlvPlayer, until
 * stopPlayer sets the stopped flag or the stream ends or fails. Connection setup goes through
 * openStream, which hands the retries to connectWithRetry and turns failures into a null result
 * plus an onError callback. Progress goes to the PlayerEventListener, and the connect outcome with
 * its elapsed time goes to the internal-state listener. init and the listener setters must run
 * before start(), because run reads url and the listeners once it begins.
 */
package app.live.player;

import android.net.Uri;
import android.util.Log;

import com.dorvinia.lizhifm.renlafen.internal.IRtmpPlayerInternalStateListener;

import util.log.Logger2;
import app.sdk.util.Keep2;
import app.sdk.monitor.NetworkHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

@Keep2
public class HttpPlayerThread extends Thread {
   public final int defaultTimeout = 5000;
   /**
    * Connect timeout in milliseconds, applied to each connection attempt; setConnectTimeout stores
    * it converted from seconds.
    */
   public int connectTimeout = 5000;
   public final int maxRetries = 3;
   public LivePlayerController.InitStateListener listener;
   /**
    * Checked before each read in run; volatile so that a stopPlayer call from another thread is
    * seen by the read loop.
    */
   public volatile boolean stopped;
   /**
    * Created with the thread; run hands it the CycleBuffer through init3, and it is released in
    * run's finally block only if init3 was reached.
    */
   public HttpFlvPlayer flvPlayer = new HttpFlvPlayer();
   public IRtmpPlayerInternalStateListener internalStateListener;
   public LivePlayerController.PlayerEventListener playerListener;
   /**
    * Set by init; if the thread starts with it unset, new URL fails inside openStream and the
    * generic exception path reports it.
    */
   public String url;

   public HttpPlayerThread() {
      Log.e("HttpPlayerThread", "HttpPlayerThread");
   }

   // Opens the connection, trying up to three times with a short pause after each failure
   private HttpURLConnection connectWithRetry(URL streamUrl) {
      // tryCount counts loop passes, so after three failures it is logged as 4: fail, fail, fail,
      // then the fourth pass sees failures == 3 and returns null.
      int tryCount = 0;
      int failures = 0;

      while (true) {
         ++tryCount;
         if (failures >= 3) {
            Log.e("HttpPlayerThread", "checkStreamExist tryCount = " + tryCount);
            return null;
         }

         HttpURLConnection connection;
         try {
            connection = (HttpURLConnection) NetworkHelper.instrument(streamUrl.openConnection());
            connection.setConnectTimeout(this.connectTimeout);
            connection.setReadTimeout(5000);
            // Asking for the response message sends the request and reads the status line, so
            // timeouts and refused connections throw here and count as failed attempts.
            connection.getResponseMessage();
         } catch (Exception e) {
            Log.e("HttpPlayerThread", "checkStreamExist Exception = " + e);
            e.printStackTrace();

            try {
               // A 200 ms pause between attempts; an interrupt only cuts the pause short and does
               // not stop the retrying.
               Thread.sleep(200L);
            } catch (InterruptedException ignored) {
            }

            ++failures;
            continue;
         }

         return connection;
      }
   }

   // Returns the connected stream, or null when connecting failed
   private HttpURLConnection openStream() {
      String urlPath = this.url;
      Log.e("HttpPlayerThread", "startConnection urlPath = " + urlPath);
      // Cleared only after every status query succeeds; any exception leaves it true, so the
      // connection is disconnected and null is returned.
      boolean failed = true;
      HttpURLConnection connection = null;

      try {
         connection = connectWithRetry(new URL(urlPath));
         if (connection == null) {
            return null;
         }

         // The connection is already open from connectWithRetry, so connect() adds nothing; the
         // three queries below only log what the server answered.
         connection.connect();
         String response = connection.getResponseMessage();
         String contentType = connection.getContentType();
         int resultCode = connection.getResponseCode();
         Log.e("HttpPlayerThread", "startConnection response = " + response);
         Log.e("HttpPlayerThread", "startConnection contentType = " + contentType);
         Log.e("HttpPlayerThread", "startConnection resultCode = " + resultCode);
         failed = false;
      } catch (SocketTimeoutException e) {
         if (this.playerListener != null) {
            Log.e("HttpPlayerThread", "onErrorMsg = " + e.toString());
            // Only onError is sent from here; run follows a null result with onPlayState(false)
            // and onPlayError(201).
            this.playerListener.onError(e.toString());
         }

         e.printStackTrace();
         Log.e("HttpPlayerThread", "startConnection SocketTimeoutException e = " + e);
      } catch (Exception e) {
         if (this.playerListener != null) {
            Log.e("HttpPlayerThread", "onErrorMsg = " + e.toString());
            this.playerListener.onError(e.toString());
         }

         e.printStackTrace();
         Log.e("HttpPlayerThread", "startConnection Exception e = " + e);
      }

      // A connection that opened but whose status queries threw is closed here, not returned.
      if (failed && connection != null) {
         connection.disconnect();
      }

      return failed ? null : connection;
   }

   public int getBufferSize() {
      int bufferSize;
      if (this.flvPlayer != null) {
         // Returns whatever the FLV player reports as buffered audio, or 0 when there is no
         // player.
         bufferSize = this.flvPlayer.getAudioBufferedMillis();
      } else {
         bufferSize = 0;
      }

      return bufferSize;
   }

   public void init(Uri uri) {
      Log.e("HttpPlayerThread", "init");
      if (uri != null) {
         // A null uri keeps the previous url.
         this.url = uri.toString();
      }

      // Must be cleared before start, or run's read loop exits at once.
      this.stopped = false;
   }

   public boolean isPlaying() {
      // Thread liveness, which is already true while connecting, so this can be true before any
      // audio arrives.
      return this.isAlive();
   }

   public boolean isPlayingBuffer() {
      boolean playing = false;
      if (this.flvPlayer == null) {
         return false;
      } else {
         // Stricter than isPlaying: the thread must be alive and the FLV player must also report
         // itself active.
         if (this.isAlive() && this.flvPlayer.isActive()) {
            playing = true;
         }

         return playing;
      }
   }

   public boolean isRunning() {
      // Same as !stopped; it turns false as soon as stopPlayer is called, even while the thread is
      // still finishing a read.
      return this.stopped ^ true;
   }

   public void mutePlayer(boolean muted) {
      if (this.flvPlayer != null) {
         this.flvPlayer.setMuted(muted);
      }

   }

   public void resumePlayer() {
      Logger2.debug("HttpPlayerThread resumeHttp");
      if (this.flvPlayer != null) {
         this.flvPlayer.resumeStream();
      }

   }

   public void setPlayerListener(LivePlayerController.PlayerEventListener listener) {
      Log.e("HttpPlayerThread", "setLivePlayerListener = " + listener);
      this.playerListener = listener;
      if (this.flvPlayer != null) {
         // Forwarded so that the FLV player and this thread report to the same listener.
         this.flvPlayer.setLivePlayerListener(listener);
      }

   }

   public void setListener(LivePlayerController.InitStateListener listener) {
      Log.e("HttpPlayerThread", "listener = " + listener);
      this.listener = listener;
   }

   public void setInternalStateListener(IRtmpPlayerInternalStateListener listener) {
      Log.e("HttpPlayerThread", "setPlayerInternalStateListener = " + listener);
      if (this.flvPlayer != null) {
         this.flvPlayer.setPlayerInternalStateListener(listener);
      }

      this.internalStateListener = listener;
   }

   public void setConnectTimeout(int seconds) {
      // Takes seconds and stores milliseconds, e.g. 3 becomes 3000 for the next connection
      // attempt.
      this.connectTimeout = seconds * 1000;
   }

   public void stopPlayer() {
      Logger2.debug("HttpPlayerThread stopHttp");
      // Only sets the flag; run sees it after the current read returns, which can take up to the
      // 5-second read timeout.
      this.stopped = true;
   }

   public void pause() {
      Logger2.info("HttpPlayerThread pause");
      if (this.flvPlayer != null) {
         this.flvPlayer.pause();
      }

   }

   @Override
   public void run() {
      Logger2.info("HttpPlayerThread run start id = %d", Thread.currentThread()
           .getId());
      if (this.playerListener != null) {
         Log.e("HttpPlayerThread", "onPrepare");
         this.playerListener.onPrepare();
      }

      // Start of the connect timing; the elapsed milliseconds go to onConnectResult on both
      // success and failure.
      long startTime = System.currentTimeMillis();
      HttpURLConnection connection = this.openStream();
      if (connection == null) {
         Log.e("HttpPlayerThread", "startConnection init failed");
         if (this.playerListener != null) {
            this.playerListener.onPlayState(false);
         }

         if (this.internalStateListener != null) {
            this.internalStateListener.onConnectResult(false, System.currentTimeMillis() - startTime);
         }

         if (this.playerListener != null) {
            this.playerListener.onPlayError(201);
         }

         Logger2.info("HttpPlayerThread run return id = %d", Thread.currentThread()
              .getId());
      } else {
         if (this.internalStateListener != null) {
            this.internalStateListener.onConnectResult(true, System.currentTimeMillis() - startTime);
         }

         if (this.playerListener != null) {
            Log.e("HttpPlayerThread", "onPrepared");
            this.playerListener.onPrepared();
         }

         InputStream inputStream = null;
         boolean playerStarted = false;
         try {
            // A reachable server can still answer with a non-200 status; that case is reported
            // below with onPlayError(201), like a failed connect.
            if (200 == connection.getResponseCode()) {
               if (this.playerListener != null) {
                  this.playerListener.onPlayState(true);
               }

               byte[] readBuffer = new byte[20480];
               // The 1 MiB ring buffer sits between the network reads and the FLV player, which
               // receives it before the first write.
               CycleBuffer cycleBuffer = new CycleBuffer(1048576);
               this.flvPlayer.init3(cycleBuffer);
               // Records that init3 ran, so the finally block knows the player needs releasing.
               playerStarted = true;
               inputStream = connection.getInputStream();
               int chunkCount = 0;

               int read;
               while (!this.stopped) {
                  // Re-applied before every read, so more than 5 seconds without data throws
                  // SocketTimeoutException, which is reported as error 203.
                  connection.setReadTimeout(5000);
                  read = inputStream.read(readBuffer);
                  if (read > 0) {
                     ++chunkCount;
                     // Fires on the first non-empty chunk of bytes, not on a parsed frame.
                     if (chunkCount == 1 && this.playerListener != null) {
                        Log.e("HttpPlayerThread", "onStartPlay");
                        Logger2.info("HttpPlayerThread onFirstFrameRecived HttpPlayerThread onStartPlay");
                        this.playerListener.onFirstFrame();
                     }

                     cycleBuffer.write(readBuffer, read);
                  } else {
                     Log.e("HttpPlayerThread", "startConnection < 0 httpConn = " + connection);
                     if (this.playerListener != null) {
                        this.playerListener.onPlayError(203);
                     }
                     break;
                  }
               }

               this.internalStateListener = null;
            } else {
               Log.e("HttpPlayerThread", "startConnection init failed");
               if (this.playerListener != null) {
                  this.playerListener.onPlayState(false);
                  this.playerListener.onPlayError(201);
               }
            }
         } catch (SocketTimeoutException e) {
            // Read timeouts, socket errors and any other failure while streaming all produce
            // onPlayError(203) followed by onError with the exception text.
            if (this.playerListener != null) {
               Log.e("HttpPlayerThread", "onErrorMsg = " + e.toString());
               this.playerListener.onPlayError(203);
               this.playerListener.onError(e.toString());
            }

            e.printStackTrace();
            Log.e("HttpPlayerThread", "run SocketTimeoutException e = " + e);
         } catch (SocketException e) {
            if (this.playerListener != null) {
               Log.e("HttpPlayerThread", "onErrorMsg = " + e.toString());
               this.playerListener.onPlayError(203);
               this.playerListener.onError(e.toString());
            }

            e.printStackTrace();
            Log.e("HttpPlayerThread", "run SocketException e = " + e);
         } catch (Exception e) {
            if (this.playerListener != null) {
               Log.e("HttpPlayerThread", "onErrorMsg = " + e.toString());
               this.playerListener.onPlayError(203);
               this.playerListener.onError(e.toString());
            }

            e.printStackTrace();
            Log.e("HttpPlayerThread", "run e = " + e);
         } finally {
            // This cleanup runs however the loop ends.
            if (playerStarted && this.flvPlayer != null) {
               Log.e("HttpPlayerThread", "flvPlayer release ");
               this.flvPlayer.release();
            }

            if (inputStream != null) {
               Log.e("HttpPlayerThread", "flvPlayer close ");
               try {
                  inputStream.close();
               } catch (Exception ignored) {
               }
            }

            // Disconnect comes last, after the player is released and the stream is closed.
            connection.disconnect();
            Logger2.info("HttpPlayerThread run finally id = %d", Thread.currentThread()
                 .getId());
         }
      }
   }
}
