/*
 * Runs a playback loop on its own thread that pulls PCM sample buffers from native code and writes
 * them to an AudioPlayer. The control methods only flip the volatile isPaused and isStopped flags,
 * which the loop polls. initMediaPlayer must be called once to start the track and the thread.
 * stopMediaPlayer ends the loop for good, because isStopped is never cleared.
 */
package com.dorvinia.lizhifm.mediaplayer;

import android.util.Log;

import audio.engine.AudioPlayer;

import java.util.Locale;

public class MediaPlayer extends Thread {

    public static int BUFFER_LEN = 4096;

    public AudioPlayer mAudioTrack = null;
    /**
     * These flags are volatile because the control calls come from threads other than the loop
     * that reads them.
     */
    public volatile boolean isPaused = true;
    public volatile boolean isStopped = false;
    public long mHandle = 0;

    public MediaPlayer() {
    }

    public MediaPlayer(long mHandle) {
        this.mHandle = mHandle;
    }

    public void initMediaPlayer(int sampleRate, int channels) {
        Log.i("MediaPlayer", String.format(Locale.ENGLISH, "sampleRate(%d), channels(%d)", sampleRate, channels));
        if (mAudioTrack == null) {
            mAudioTrack = new AudioPlayer();
        }
        mAudioTrack.start(sampleRate, channels);

        isPaused = true;

        // Thread.start may run only once per instance, so a second initMediaPlayer call throws
        // IllegalThreadStateException here.
        start();
    }


    public native short[] readAudioData();


    public boolean isMediaPlaying() {
        Log.i("MediaPlayer", "isMediaPlaying");
        return (!isPaused && !isStopped);
    }

    public void pauseMediaPlayer() {
        Log.i("MediaPlayer", "pauseMediaPlayer");
        isPaused = true;
    }

    public void resumeMediaPlayer() {
        Log.i("MediaPlayer", "resumeMediaPlayer");
        isPaused = false;
    }

    public void startMediaPlayer() {
        Log.i("MediaPlayer", "startMediaPlayer");
        isPaused = false;
    }

    public void stopMediaPlayer() {
        Log.i("MediaPlayer", "stopMediaPlayer");
        isStopped = true;
    }

    @Override
    public void run() {
        Log.i("MediaPlayer", "MediaPlayer thread running");

        try {
            while (!isStopped) {
                // While paused, the loop polls every 2 ms; while playing, it sleeps 10 ms after
                // each buffer it writes.
                if (isPaused) {
                    Thread.sleep(2);
                } else {
                    short[] buffer = readAudioData();
                    mAudioTrack.writeShorts(buffer, buffer.length);
                    Thread.sleep(10);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (mAudioTrack != null) {
                mAudioTrack.stop();
            }
        }
    }
}
