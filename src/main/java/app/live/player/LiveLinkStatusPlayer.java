/*
 * Plays looping MP3 status sounds while a link is connecting or disconnecting. Each sound is
 * decoded with JNIFFmpegDecoder on a background thread, and the PCM goes into one shared 44.1 kHz
 * AudioTrack. Each play method stops the other sound, fetches its URL from AudioInitializer and
 * starts a thread that loops while the matching playing flag is true. Clearing the flag through
 * the stop method ends that thread after its current chunk, and the thread then frees its decoder.
 * audioLock guards audioTrack between those threads and release/resetPlayer, and route changes
 * from setSpeakerMode are applied by the running thread through needsReset.
 */
package app.live.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dorvinia.lizhifm.record.recordutilities.JNIFFmpegDecoder;

import util.log.Logger2;

public class LiveLinkStatusPlayer {
   public String connectingUrl = null;
   public String disconnectingUrl = null;
   public AudioInitializer audioHelper = null;
   public AudioTrack audioTrack = null;
   /**
    * Number of samples requested from the decoder per read; it matches the 4096-sample buffers
    * allocated in the constructor.
    */
   public int bufferSize = 4096;
   public short[] connectBuffer;
   public short[] disconnectBuffer;
   /**
    * Loop conditions of the two playback threads; clearing one ends that thread after its current
    * write.
    */
   public boolean connectingPlaying = false;
   public boolean disconnectingPlaying = false;
   public boolean speakerMode = true;
   /**
    * Set by setSpeakerMode and cleared by whichever playback thread next reroutes the audio and
    * flushes the track.
    */
   public boolean needsReset = false;
   /**
    * An empty array used only as a monitor for audioTrack.
    */
   public byte[] audioLock = new byte[0];

   public LiveLinkStatusPlayer(Context context) {
      Logger2.debug("LiveLinkStatusPlayer  creating");
      this.audioHelper = new AudioInitializer();
      if (!this.audioHelper.isPrepared(context)) {
         this.audioHelper.prepare(context);
      }

      // Routes the audio before the track starts; speakerMode is still true here, so the speaker
      // is chosen unless a wired headset is plugged in.
      this.configureAudioRoute(context.getApplicationContext());
      this.connectBuffer = new short[4096];
      this.disconnectBuffer = new short[4096];
      // The track starts playing at once and the playback threads feed it later; if creation fails
      // it stays null and their writes are skipped.
      this.audioTrack = this.createAudioTrack(true);
      if (this.audioTrack != null) {
         this.audioTrack.play();
      }

      this.needsReset = false;
   }

   private void configureAudioRoute(Context context) {
      AudioManager audioManager = (AudioManager)context.getSystemService("audio");
      if (audioManager != null) {
         Logger2.debug("LiveLinkStatusPlayer creatAudioTrack mode = " + audioManager.getMode());
         // A wired headset overrides speakerMode; every branch sets mode 0 (MODE_NORMAL), and only
         // the speakerphone flag differs.
         if (audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(0);
         } else if (!this.speakerMode) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(0);
         } else {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(0);
         }
      }

   }

   // Doubles the size until it reaches at least 20000 bytes
   private int computeBufferSize(int size) {
      while(true) {
         // E.g. a minimum of 3528 becomes 7056, then 14112, then 28224; the input must be
         // positive, which createAudioTrack checks, since 0 would never grow.
         if (size >= 20000) {
            return size;
         }

         size *= 2;
      }
   }

   private AudioTrack createAudioTrack(boolean stereo) {
      // getMinBufferSize returns a negative error code for an unsupported format, and the check
      // below turns that into a null track.
      int minBufferSize = AudioTrack.getMinBufferSize(44100, 12, 2);
      if (minBufferSize > 0) {
         int trackBufferSize = this.computeBufferSize(minBufferSize);
         AudioTrack track = new AudioTrack(0, 44100, 12, 2, trackBufferSize, 1);
         // State 1 is AudioTrack.STATE_INITIALIZED; a track that failed to initialise is released,
         // not returned.
         if (track.getState() == 1) {
            return track;
         }
         track.release();
      }

      return null;
   }

   // Scales the samples by the square of the clamped volume
   private void applyGain(short[] samples, float volume) {
      if (samples != null) {
         float gain;
         if (volume > 1.0F) {
            gain = 1.0F;
         } else {
            // Clamped to 0..1 and then squared: volume 0.5 gives gain 0.25, so a sample of 1000
            // becomes 250.
            gain = volume;
            if (volume < 0.0F) {
               gain = 0.0F;
            }
         }

         for(int index = 0; index < samples.length; ++index) {
            // Samples are scaled in place, so the decoder must refill the buffer before each call,
            // as the playback loops do.
            samples[index] = (short)((int)(samples[index] * gain * gain));
         }
      }

   }

   private void startConnectingThread(Context context) {
      Context appContext = context.getApplicationContext();
      (new Thread(new Runnable() {
         @Override
         public void run() {
            JNIFFmpegDecoder decoder = new JNIFFmpegDecoder();
            // A zero handle means the decoder could not open the URL, and the thread ends without
            // playing.
            long handle = decoder.initdecoder(LiveLinkStatusPlayer.this.connectingUrl, LiveLinkStatusPlayer.this.bufferSize, JNIFFmpegDecoder.AudioType.MP3, 0);
            if (handle != 0L) {
               AudioManager audioManager = (AudioManager)appContext.getSystemService("audio");
               // Stream 3 is STREAM_MUSIC; its volume is read again on each pass and sets the
               // software gain.
               int maxVolume = audioManager.getStreamMaxVolume(3);

               while(LiveLinkStatusPlayer.this.connectingPlaying) {
                  float volume = (float)((double)audioManager.getStreamVolume(3) * 1.0D / (double)maxVolume);
                  // Rerouting and flushing happen between chunks, so a speaker change drops the
                  // audio already queued for the old route.
                  if (LiveLinkStatusPlayer.this.needsReset) {
                     LiveLinkStatusPlayer.this.configureAudioRoute(appContext);
                     synchronized(LiveLinkStatusPlayer.this.audioLock) {
                        if (LiveLinkStatusPlayer.this.audioTrack != null) {
                           LiveLinkStatusPlayer.this.audioTrack.flush();
                        }
                     }

                     LiveLinkStatusPlayer.this.needsReset = false;
                  }

                  int samplesRead = decoder.readFFSamples(handle, LiveLinkStatusPlayer.this.connectBuffer, LiveLinkStatusPlayer.this.bufferSize);
                  // Restart the decoder at the end of the file so the sound loops
                  if (samplesRead < LiveLinkStatusPlayer.this.bufferSize) {
                     decoder.decoderDestroy(handle);
                     handle = decoder.initdecoder(LiveLinkStatusPlayer.this.connectingUrl, LiveLinkStatusPlayer.this.bufferSize, JNIFFmpegDecoder.AudioType.MP3, 0);
                  }

                  synchronized(LiveLinkStatusPlayer.this.audioLock) {
                     if (LiveLinkStatusPlayer.this.audioTrack != null) {
                        LiveLinkStatusPlayer.this.applyGain(LiveLinkStatusPlayer.this.connectBuffer, volume);
                        // Writes exactly the samples read, including a short last chunk from
                        // before the restart; in streaming mode the write blocks while the track
                        // is full, which paces the loop.
                        LiveLinkStatusPlayer.this.audioTrack.write(LiveLinkStatusPlayer.this.connectBuffer, 0, samplesRead);
                     }
                  }
               }

               // Frees the decoder after the flag has been cleared.
               decoder.decoderDestroy(handle);
            }
         }
      })).start();
   }

   private void startDisconnectingThread(Context context) {
      Context appContext = context.getApplicationContext();
      (new Thread(new Runnable() {
         @Override
         public void run() {
            JNIFFmpegDecoder decoder = new JNIFFmpegDecoder();
            // Same loop as the connecting thread, driven by disconnectingPlaying, disconnectingUrl
            // and disconnectBuffer instead.
            long handle = decoder.initdecoder(LiveLinkStatusPlayer.this.disconnectingUrl, LiveLinkStatusPlayer.this.bufferSize, JNIFFmpegDecoder.AudioType.MP3, 0);
            if (handle != 0L) {
               AudioManager audioManager = (AudioManager)appContext.getSystemService("audio");
               int maxVolume = audioManager.getStreamMaxVolume(3);

               while(LiveLinkStatusPlayer.this.disconnectingPlaying) {
                  float volume = (float)((double)audioManager.getStreamVolume(3) * 1.0D / (double)maxVolume);
                  if (LiveLinkStatusPlayer.this.needsReset) {
                     LiveLinkStatusPlayer.this.configureAudioRoute(appContext);
                     synchronized(LiveLinkStatusPlayer.this.audioLock) {
                        if (LiveLinkStatusPlayer.this.audioTrack != null) {
                           LiveLinkStatusPlayer.this.audioTrack.flush();
                        }
                     }

                     LiveLinkStatusPlayer.this.needsReset = false;
                  }

                  int samplesRead = decoder.readFFSamples(handle, LiveLinkStatusPlayer.this.disconnectBuffer, LiveLinkStatusPlayer.this.bufferSize);
                  // Restart the decoder at the end of the file so the sound loops
                  if (samplesRead < LiveLinkStatusPlayer.this.bufferSize) {
                     decoder.decoderDestroy(handle);
                     handle = decoder.initdecoder(LiveLinkStatusPlayer.this.disconnectingUrl, LiveLinkStatusPlayer.this.bufferSize, JNIFFmpegDecoder.AudioType.MP3, 0);
                  }

                  synchronized(LiveLinkStatusPlayer.this.audioLock) {
                     if (LiveLinkStatusPlayer.this.audioTrack != null) {
                        LiveLinkStatusPlayer.this.applyGain(LiveLinkStatusPlayer.this.disconnectBuffer, volume);
                        LiveLinkStatusPlayer.this.audioTrack.write(LiveLinkStatusPlayer.this.disconnectBuffer, 0, samplesRead);
                     }
                  }
               }

               decoder.decoderDestroy(handle);
            }

         }
      })).start();
   }

   public void connectingStatusPlay(Context context) {
      // Stops the disconnect sound before starting this one; a repeat call while the connecting
      // sound plays returns without starting a second thread.
      this.disconnectStatusStop();
      if (this.connectingPlaying) {
         return;
      }

      Logger2.debug("LiveLinkStatusPlayer connectingStatusPlay Playing");
      this.connectingUrl = this.audioHelper.getConnectingUrl();
      // If AudioInitializer has no URL, nothing plays and the flag stays false.
      if (this.connectingUrl != null) {
         this.connectingPlaying = true;
         this.startConnectingThread(context);
      }

   }

   public void connectingStatusStop() {
      Logger2.verbose("LiveLinkStatusPlayer connectingStatusPlay finished");
      this.connectingPlaying = false;
      this.connectingUrl = null;
   }

   public void disconnectStatusPlay(Context context) {
      // There is no already-playing check here; each call that gets a URL starts a new thread.
      this.connectingStatusStop();
      Logger2.debug("LiveLinkStatusPlayer disconnectStatusPlay Playing");
      this.disconnectingUrl = this.audioHelper.getDisconnectingUrl();
      if (this.disconnectingUrl != null) {
         this.disconnectingPlaying = true;
         this.startDisconnectingThread(context);
      }

   }

   public void disconnectStatusStop() {
      Logger2.debug("LiveLinkStatusPlayer disconnectStatusStop finished");
      this.disconnectingPlaying = false;
      this.disconnectingUrl = null;
   }

   public void headsetStatusChanged(Context context, boolean isHeadsetOn) {
      Logger2.debug("LiveLinkStatusPlayer headsetStatusChanged isHeadsetOn = " + isHeadsetOn);
      // configureAudioRoute reads the headset state from AudioManager itself.
      this.configureAudioRoute(context.getApplicationContext());
   }

   public void release(Context context) {
      Logger2.debug("LiveLinkStatusPlayer  release");
      if (context != null) {
         this.configureAudioRoute(context.getApplicationContext());
      }

      // Held so that no playback thread writes while the track is stopped and released; afterwards
      // the threads skip writing until resetPlayer builds a new track.
      synchronized(this.audioLock) {
         if (this.audioTrack != null) {
            this.audioTrack.stop();
            this.audioTrack.release();
            this.audioTrack = null;
         }

      }
   }

   public void resetPlayer() {
      Logger2.debug("LiveLinkStatusPlayer connectingStatusPlay playerReset = ");
      synchronized(this.audioLock) {
         if (this.audioTrack != null) {
            // Does nothing while a track exists; it only rebuilds one after release.
            return;
         }

         this.audioTrack = this.createAudioTrack(true);
         if (this.audioTrack != null) {
            this.audioTrack.play();
         }

      }
   }

   public void setSpeakerMode(boolean speakerMode) {
      Logger2.debug("LiveLinkStatusPlayer connectingStatusPlay speakermode = " + speakerMode);
      this.speakerMode = speakerMode;
      // A running playback thread applies this on its next pass, and a later-started one applies
      // it on its first pass.
      this.needsReset = true;
   }
}
