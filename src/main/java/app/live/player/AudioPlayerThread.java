/*
 * Plays 16-bit stereo PCM pulled from a shared CycleBuffer, passing it through a native
 * time-stretcher so playback runs faster while too much audio is queued. A producer calls init2
 * with the buffer; init2 opens the output sink, creates the stretcher and starts this thread. The
 * run loop reads fixed 2048-byte chunks, picks the stretch ratio in updateSpeedState, and writes
 * the stretched samples to the sink. Changes into speed-up, normal or underrun are reported once
 * each to an optional listener. release only clears the running flag, and run's finally block
 * frees the sink and the native handle.
 */
package app.live.player;

import com.dorvinia.lizhifm.renlafen.internal.IRtmpPlayerInternalStateListener;
import com.dorvinia.lizhifm.liveutilities.JNIRubberband;

import audio.engine.AudioPlayer;
import audio.engine.RingBuffer;
import util.log.Logger2;

public class AudioPlayerThread extends Thread {
    /**
     * HttpFlvPlayer clears the speed-up hold once this many seconds (120) have passed since its
     * last reset or detected gap.
     */
    public static int resetIntervalSeconds = 60 * 2;
    /**
     * When the gap between two decoded frames is longer than this (500 ms), HttpFlvPlayer reports
     * the gap and holds speed-up.
     */
    public static float diffThresholdSeconds = 0.5f;
    /**
     * Filled by the producer thread; null until init2 and null again after run ends.
     */
    public CycleBuffer cycleBuffer;
    public AudioPlayer audioSink = null;

    public int sampleRate = 44100;
    public int channels = 2;
    /**
     * Bytes per read chunk; 2048 bytes is 512 stereo 16-bit frames, about 11.6 ms at 44100 Hz.
     */
    public int frameSize = 2048;
    /**
     * Volatile because release sets it from another thread; run checks it once per pass.
     */
    public volatile boolean running = false;

    public JNIRubberband rubberband;
    public long rubberbandHandle;
    /**
     * Buffer level in seconds; speed-up starts above 1.2 s, which is 211680 bytes at 44100 Hz
     * stereo 16-bit.
     */
    public float speedUpThreshold = 1.2f;
    /**
     * Speed-up ends below this minus 0.15 s, i.e. 0.55 s or 97020 bytes. The gap between the two
     * levels keeps the state from flipping on every chunk.
     */
    public float slowDownThreshold = 0.7f;
    public float slowRatio = 1.07f;

    /**
     * Starts equal to the ratio the stretcher is created with in init2, so setRatio calls the
     * native side only on a real change.
     */
    public float currentRatio = 1.07f;
    public float speedUpRatio = 1.07f;
    public float normalRatio = 1.0f;
    /**
     * Each setHold(true) adds one and setHold(false) zeroes it; any positive value keeps speed-up
     * from starting and ends one in progress.
     */
    public int holdCount = 0;
    public boolean speedingUp = false;

    public IRtmpPlayerInternalStateListener stateListener;
    /**
     * Last state reported; it starts at underrun, and init2 sets it back to underrun, so the first
     * normal or speed-up change is reported.
     */
    public IRtmpPlayerInternalStateListener.AudioBufferState bufferState =
        IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_UNDERRUN;

    public AudioPlayerThread() {
        Logger2.debug("AudioPlayerThread AudioPlayerThread ");
    }

    /**
     * Applies hysteresis to the queued byte count. Speed-up starts when no hold is active and more
     * than 1.2 s is queued; once on, it stays on until a hold arrives or the level falls under
     * 0.55 s. For example, with 150000 bytes queued (about 0.85 s) the state stays as it was.
     */
    private void updateSpeedState() {
        if ((holdCount <= 0) && (null != cycleBuffer)
            && (cycleBuffer.available() > (speedUpThreshold * sampleRate * channels * 2))) {
            // speed up threshold
            speedingUp = true;
        } else if (speedingUp) {
            // without a buffer the current speed state is kept
            if ((holdCount > 0) || ((null != cycleBuffer)
                && (cycleBuffer.available() < (slowDownThreshold - 0.15f) * sampleRate * channels * 2))) {
                speedingUp = false;
            }
        } else {
            speedingUp = false;
        }
    }

    /**
     * Caches the ratio so the native setter runs only when speed-up starts or stops.
     */
    private void setRatio(float inRatio) {
        if (currentRatio != inRatio) {
            currentRatio = inRatio;
            if (null != rubberband) {
                rubberband.setRatio(rubberbandHandle, currentRatio);
            }
        }
    }

    /**
     * Converts queued bytes to milliseconds at 4 bytes per stereo frame: 176400 bytes per second
     * is 176.4 per ms, so 88200 queued bytes round to 500 ms. Returns 0 when no buffer is
     * attached.
     */
    public int getBufferedMillis() {
        int inSize = (null != cycleBuffer) ? cycleBuffer.available() : 0;
        final float bytesRate = (channels * 2 * sampleRate / 1000.0f);
        int timeMillis = Math.round(inSize / bytesRate);

        return timeMillis;
    }

    /**
     * Must be called once before other use. Running is set before start() so the loop does not
     * exit at once.
     */
    public void init2(CycleBuffer cycleBuffer_) {
        Logger2.debug("AudioPlayerThread init cycleBuffer = " + cycleBuffer_);

        this.cycleBuffer = cycleBuffer_;

        this.audioSink = new AudioPlayer();
        this.audioSink.start(this.sampleRate, this.channels);

        this.rubberband = new JNIRubberband();
        this.rubberbandHandle = this.rubberband.init(this.sampleRate, 1, 0, speedUpRatio);

        this.running = true;
        this.bufferState = IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_UNDERRUN;

        this.start();
    }

    /**
     * Only requests a stop: the loop ends after its current pass, and run's finally block stops
     * the sink and frees the native handle. A pass already under way may still call its local copy
     * of the listener.
     */
    public void release() {
        Logger2.debug("AudioPlayerThread release ");
        this.running = false;
        this.stateListener = null;
    }

    public void setStateListener(IRtmpPlayerInternalStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Holds add up: each true adds one, and a single false clears them all.
     */
    public void setHold(boolean hold) {
        if (hold) {
            holdCount++;
        } else {
            holdCount = 0;
        }
    }


    /**
     * Consumer loop. Each pass handles at most one 2048-byte chunk and polls every 2 ms while less
     * than that is queued.
     */
    @Override
    public void run() {
        Logger2.debug("AudioPlayerThread run start ");
        // Sits between the stretcher and the sink, because the count proc returns is written on
        // separately from the count it was given.
        final RingBuffer bufferStretched = new RingBuffer(20480);
        final int circleSize = frameSize;

        short[] bufferShorts = new short[circleSize];
        byte[] circleSegment = new byte[circleSize];

        long playerStart = 0;

        try {
            while (running) {
                int inSize = 0;
                int remained = 0;

                // Drops everything queued above 4.8 s (44100 x 4.8 x 4 = 846720 bytes), just under
                // the 5 s buffer HttpFlvPlayer allocates. Latency is cut this way instead of the
                // buffer refusing new writes.
                if (cycleBuffer.available() > (int) (sampleRate * 4.8f * 4)) {
                    cycleBuffer.drain();
                }

                remained = cycleBuffer.available();

                {
                    // read is all-or-nothing, so waiting for a whole chunk makes every processed
                    // block exactly 2048 bytes.
                    if ((null == cycleBuffer) || (remained < circleSize)) {
                        Thread.sleep(2);
                        continue;
                    }

                    inSize = cycleBuffer.read(circleSegment, circleSize);

                    if (inSize <= 0) {
                        continue;
                    }

                    int count = 0;
                    short[] shorts = new short[inSize];

                    // little-endian 16-bit PCM bytes to samples
                    for (int i = 0; i < (inSize / 2); i++) {
                        int j = i * 2;
                        // The high byte is shifted without a mask so its sign carries into the
                        // sample: bytes 0x00, 0x80 give -32768.
                        int data = (circleSegment[j] & 0xff) | (circleSegment[j + 1] << 8);
                        shorts[count] = (short) data;
                        count++;
                    }

                    // Read once per pass, so a concurrent release that nulls the field cannot
                    // leave a null between the check and the callback.
                    IRtmpPlayerInternalStateListener listener = stateListener;
                    // Only entering speed-up is reported here; leaving it is reported by the
                    // normal or underrun checks below.
                    updateSpeedState();
                    if (speedingUp) {
                        setRatio(speedUpRatio);
                        if (this.bufferState != IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_SPEEDUP) {
                            this.bufferState = IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_SPEEDUP;
                            if (null != listener) {
                                listener.onAudioBufferStateChanged(IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_SPEEDUP);
                            }
                        }
                    } else {
                        setRatio(normalRatio);
                    }

                    // inSize / 2 is the sample count, 1024 for a full chunk; ret is the count
                    // written into the ring buffer.
                    int ret = this.rubberband.proc(this.rubberbandHandle, shorts, inSize / 2);
                    bufferStretched.write(shorts, ret);

                    // Rounds the pending count down to an even number (1023 becomes 1022) so
                    // left/right pairs are not split across sink writes.
                    int outSize = bufferStretched.getAvailable() - bufferStretched.getAvailable() % 2;
                    int bytesRead = bufferStretched.read(bufferShorts, outSize);

                    if ((bytesRead > 0) && (null != audioSink)) {
                        audioSink.writeShorts(bufferShorts, bytesRead);
                    }

                    // Measures the time between processed chunks, which normally follow each other
                    // within a few ms. A gap over 300 ms means input ran dry and underrun is
                    // reported; otherwise, outside speed-up, normal is reported. The first pass
                    // only records the time.
                    if (playerStart == 0) {
                        playerStart = System.currentTimeMillis();
                    } else {
                        if ((System.currentTimeMillis() - playerStart) > 300) {
                            if (bufferState != IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_UNDERRUN) {
                                bufferState =
                                    IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_UNDERRUN;
                                if (null != listener) {
                                    listener.onAudioBufferStateChanged(IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_UNDERRUN);
                                }
                            }
                        } else if (!speedingUp) {
                            if (bufferState != IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_NORMAL) {
                                bufferState = IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_NORMAL;
                                if (null != listener) {
                                    listener.onAudioBufferStateChanged(IRtmpPlayerInternalStateListener.AudioBufferState.AUDIO_PLAYER_NORMAL);
                                }
                            }
                        }
                        // Restarted after every chunk, so each gap is measured from the previous
                        // chunk.
                        playerStart = System.currentTimeMillis();
                    }
                }
            }
        } catch (InterruptedException ie) {
            // An interrupt during a sleep ends the loop early; the cleanup in finally still runs.
            ie.printStackTrace();
        } finally {
            Logger2.debug("AudioPlayerThread run finally ");

            // Runs on every exit from the loop, so this thread stops the sink and releases the
            // native stretcher handle itself.
            if (null != audioSink) {
                audioSink.stop();
                audioSink = null;
            }

            if (null != rubberband) {
                rubberband.release(rubberbandHandle);
                rubberband = null;
            }

            cycleBuffer = null;
            stateListener = null;
        }
    }
}
