/*
 * Turns an FLV byte stream, queued in a CycleBuffer by another thread, into PCM for
 * AudioPlayerThread. init3 creates the native decoder and a sink and starts this thread. run
 * creates a 5-second PCM buffer, starts the audio thread on it, and loops over tag headers from
 * the input: it handles a file header, raw AAC audio tags and AVC keyframe video tags, and scans
 * for the next audio tag when the stream is not at a tag start. Decoded audio goes into the PCM
 * buffer little-endian, and the spacing between decoded frames sets or clears the audio thread's
 * hold on speed-up.
 */
package app.live.player;

import android.util.Log;

import com.dorvinia.lizhifm.renlafen.internal.IRtmpPlayerInternalStateListener;
import com.dorvinia.lizhifm.liveutilities.JNIFlvDecoder;

import audio.engine.AudioPlayer;
import util.log.Logger2;

import java.util.Arrays;

public class HttpFlvPlayer extends Thread {
    public JNIFlvDecoder flvDecoder;
    /**
     * Native decoder handle from init3, released in run's finally block.
     */
    public long decoderHandle;

    public int sampleRate = 44100;
    public int channels = 2;

    public CycleBuffer inputBuffer;
    public AudioPlayer audioSink;
    public IRtmpPlayerInternalStateListener stateListener;

    public volatile boolean running = false;
    /**
     * muted and paused are volatile because caller threads set them and run reads them on each
     * pass. Muting still decodes and queues zeros, while pausing stops reading input.
     */
    public volatile boolean muted = false;
    public volatile boolean paused = false;

    /**
     * Created with this object; run starts it through init2, and the finally block releases it and
     * sets it to null.
     */
    public AudioPlayerThread audioThread = new AudioPlayerThread();
    public LivePlayerController.PlayerEventListener livePlayerListener;

    public HttpFlvPlayer() {
        Log.e("HttpFlvPlayer", "HttpFlvPlayer ");
    }

    /**
     * Must be called once with the input buffer; running is set before start() so the loop runs.
     */
    public void init3(CycleBuffer cycleBuffer_) {
        Log.e("HttpFlvPlayer", "init cycleBufferByte = " + cycleBuffer_);

        this.flvDecoder = new JNIFlvDecoder();
        this.decoderHandle = flvDecoder.init();

        this.audioSink = new AudioPlayer();
        this.audioSink.start(this.sampleRate, this.channels);

        this.inputBuffer = cycleBuffer_;
        this.running = true;
        this.start();
    }

    public boolean isActive() {
        return this.running && !this.paused;
    }

    /**
     * Packs samples little-endian, low byte first: -2 (0xFFFE) becomes 0xFE, 0xFF. Returns null
     * when there are no samples.
     */
    private byte[] shortsToBytes(short[] shorts, int n) {
        if ((null == shorts) || (n <= 0)) {
            return null;
        }

        byte[] bytes = new byte[2 * n];

        for (int i = 0; i < n; i++) {
            bytes[2 * i] = (byte) (shorts[i] & 0xff);
            bytes[2 * i + 1] = (byte) ((shorts[i] >> 8) & 0xff);
        }

        return bytes;
    }

    public void setMuted(boolean muted) {
        Log.e("HttpFlvPlayer", "mutePlayer muted = " + muted);
        this.muted = muted;
    }

    /**
     * Reads a big-endian 24-bit unsigned value, as FLV uses for tag data sizes. The masks undo
     * sign extension, so bytes 0x00, 0x01, 0x73 give 371.
     */
    public int readUint24(byte[] bytes, int offset) {
        int value;

        value = (bytes[offset] << 16) & 0xff0000;
        value |= (bytes[offset + 1] << 8) & 0xff00;
        value |= bytes[offset + 2] & 0xff;

        return value;
    }

    /**
     * Stops the loop after its current pass; run's finally block then frees the decoder and sink
     * and releases the audio thread.
     */
    public void release() {
        Log.e("HttpFlvPlayer", "HttpFlvPlayer release");
        this.running = false;
    }

    public void resumeStream() {
        Logger2.debug("HttpFlvPlayer resumeHttp");
        this.paused = false;
    }

    public void setLivePlayerListener(LivePlayerController.PlayerEventListener listener) {
        Log.e("HttpFlvPlayer", "setLivePlayerListener = " + listener);
        this.livePlayerListener = listener;
    }

    /**
     * Also forwarded to the audio thread, which is read into a local first because run's finally
     * block nulls the field.
     */
    public void setPlayerInternalStateListener(IRtmpPlayerInternalStateListener listener) {
        Log.e("HttpFlvPlayer", "setPlayerInternalStateListener = " + listener);
        this.stateListener = listener;
        AudioPlayerThread thread = this.audioThread;
        if (null != thread) {
            thread.setStateListener(listener);
        }
    }

    /**
     * Returns 0 once the audio thread has been released.
     */
    public int getAudioBufferedMillis() {
        int audioTime = 0;

        AudioPlayerThread thread = audioThread;
        if (null != thread) {
            audioTime = thread.getBufferedMillis();
        }

        return audioTime;
    }

    /**
     * Stops input reading only; the audio thread keeps playing what is already queued.
     */
    public void pause() {
        Logger2.info("HttpFlvPlayer pause");
        this.paused = true;
    }

    /**
     * Producer loop. Each pass reads one tag header and handles at most one tag, or sleeps 2 ms
     * when paused or short of data.
     */
    @Override
    public void run() {
        Log.e("HttpFlvPlayer", "HttpFlvPlayer run start");
        // Scratch buffers; frameSegment grows when a tag needs more than 4096 bytes.
        byte[] frameSegment = new byte[4096];
        byte[] audioSegment = new byte[4096];
        short[] shortBuffer = new short[4096];

        try {
            // 5 s of stereo 16-bit audio (44100 x 5 x 4 = 882000 bytes); AudioPlayerThread drains
            // it above 4.8 s.
            CycleBuffer pcmOut = new CycleBuffer(sampleRate * 5 * 4);
            audioThread.init2(pcmOut);

            // time holds when the previous frame was decoded, outputTime the last hold reset or
            // gap, and count the frames counted since start.
            long time = 0;
            long outputTime = 0;
            int count = 0;

            while (running) {
                // Requiring 2048 queued bytes lets the fixed 13-, 4- and 1024-byte reads below
                // find enough data.
                if (!paused && (inputBuffer.available() >= audioSegment.length / 2)) {
                    // These 13 bytes are the 11-byte tag header plus the first two body bytes,
                    // which for audio are the format byte and the AAC packet type.
                    int byteReaded = this.inputBuffer.read(audioSegment, 13);
                    // FLV file header: feed header, metadata tag and first audio tag to the decoder
                    if (audioSegment[0] == 'F' && audioSegment[1] == 'L' && audioSegment[2] == 'V') {
                        // Here the 13 bytes are the 9-byte file header and the 4-byte previous-tag
                        // size. Each following tag is read in two steps: first 4 bytes for its
                        // type and 24-bit size, then 11 + size bytes holding the rest of the
                        // header, the body and the trailing 4-byte size.
                        System.arraycopy(audioSegment, 0, frameSegment, 0, 13);
                        byteReaded = this.inputBuffer.read(audioSegment, 4);
                        int onMetaDataLen = readUint24(audioSegment, 1);
                        Log.e("HttpFlvPlayer", "startConnection onMetaData len = " + onMetaDataLen);
                        System.arraycopy(audioSegment, 0, frameSegment, 13, 4);
                        byteReaded = this.inputBuffer.read(audioSegment, 11 + onMetaDataLen);
                        System.arraycopy(audioSegment, 0, frameSegment, 17, byteReaded);
                        int frameOffset = 17;
                        frameOffset += byteReaded;
                        byteReaded = this.inputBuffer.read(audioSegment, 4);
                        int audioFrameLen = readUint24(audioSegment, 1);
                        Log.e("HttpFlvPlayer", "startConnection audioframe len = " + audioFrameLen);
                        System.arraycopy(audioSegment, 0, frameSegment, frameOffset, 4);
                        frameOffset = frameOffset + 4;
                        byteReaded = this.inputBuffer.read(audioSegment, 11 + audioFrameLen);
                        System.arraycopy(audioSegment, 0, frameSegment, frameOffset, 11 + audioFrameLen);
                        frameOffset += 11 + audioFrameLen;
                        // The decoder receives all gathered bytes in one call, 43 bytes plus both
                        // tags' data sizes.
                        this.flvDecoder.decoder(this.decoderHandle, frameSegment, frameOffset,
                            shortBuffer);
                        Log.e("HttpFlvPlayer", "startConnection framelen = " + frameOffset);
                        continue;
                    }
                    // not at a tag start: search the next AAC audio tag and resync the read position
                    if ((audioSegment[0] != 0x08) && (audioSegment[0] != 0x09) && (audioSegment[0] != 0x12)) {
                        Log.e("HttpFlvPlayer", "startConnection start find audio frame !");
                        // Reads 1024 more bytes and scans for a tag of type 8 whose body starts
                        // with the AAC format byte and packet type 1; the 13 bytes read before are
                        // dropped.
                        byteReaded = this.inputBuffer.read(audioSegment, 1024);
                        int i;
                        for (i = 0; i < 1024; i++) {
                            if ((audioSegment[i] == 0x08)
                                && ((audioSegment[i + 11] & 0xff) == 0xaf)
                                && (audioSegment[i + 12] == 0x01)) {
                                Log.e("HttpFlvPlayer", "startConnection end find audio flvFrame[i] = " + audioSegment[i]);
                                // Moves the read index back to the match (a match at i = 100
                                // rewinds 924 bytes), so the next 13-byte read starts on the tag.
                                // Without a match nothing is rewound and the 1024 bytes are
                                // dropped.
                                this.inputBuffer.rewind(1024 - i);
                                byteReaded = this.inputBuffer.read(audioSegment, 13);
                                break;
                            }
                        }
                    }
                    if ((audioSegment[0] == 0x08) || (audioSegment[0] == 0x09) || (audioSegment[0] == 0x12)) {
                        // Only raw AAC audio is decoded: 0xAF is the FLV sound-format byte for AAC
                        // and 1 the raw-frame packet type. Tags that match neither branch leave
                        // their body unread.
                        if ((audioSegment[0] == 0x08) && ((audioSegment[11] & 0xff) == 0xaf)
                            && (audioSegment[12] == 0x01)) {
                            System.arraycopy(audioSegment, 0, frameSegment, 0, 13);
                            // The rest of the tag is the data size minus the 2 body bytes already
                            // read, plus the 4-byte previous-tag size, giving 2 + data size. For
                            // example, data size 371 reads 373 bytes and passes 386 to the
                            // decoder.
                            int srcSize = 2 + readUint24(audioSegment, 1);
                            if (13 + srcSize > frameSegment.length) {
                                frameSegment = Arrays.copyOf(frameSegment, 13 + srcSize);
                            }
                            // Reuses the scratch array when the body fits in it.
                            byte[] tagBody = (srcSize > audioSegment.length) ? new byte[srcSize] : audioSegment;
                            // Waits until the whole body is queued; if running goes false first,
                            // the short read below abandons the tag.
                            while (running && this.inputBuffer.available() < srcSize) {
                                Thread.sleep(2);
                            }
                            byteReaded = this.inputBuffer.read(tagBody, srcSize);
                            if (byteReaded < srcSize) {
                                continue;
                            }
                            System.arraycopy(tagBody, 0, frameSegment, 13, srcSize);
                            int decoded = flvDecoder.decoder(decoderHandle, frameSegment, 13 + srcSize, shortBuffer);

                            // Results of 8 or less are skipped; the result is halved to give the
                            // number of samples converted.
                            if (decoded > 8) {
                                byte[] buff = shortsToBytes(shortBuffer, decoded / 2);
                                if (this.muted) {
                                    // Zeros are still queued, so the buffer level, and with it the
                                    // speed logic, behaves as if the audio were playing.
                                    Arrays.fill(buff, (byte) 0);
                                }

                                // CycleBuffer refuses a write that would fill it, and this frame
                                // is then lost.
                                pcmOut.write(buff, buff.length);

                                // outputTime starts at 0, so the first decoded frame lands here,
                                // clears any hold and starts the 2-minute clock. After that the
                                // hold is cleared 120 s after the last gap or reset. Frames that
                                // take this branch skip the gap check.
                                if (System.currentTimeMillis() - outputTime > AudioPlayerThread.resetIntervalSeconds * 1000) {
                                    if (null != this.audioThread) {
                                        this.audioThread.setHold(false);
                                    }

                                    outputTime = System.currentTimeMillis();
                                    continue;
                                }

                                count++;
                                // The first counted frame only sets the reference time.
                                if (count == 1) {
                                    time = System.currentTimeMillis();
                                }

                                // a large gap between decoded frames holds back the speed-up
                                long diffTime = System.currentTimeMillis() - time;
                                // A gap over 500 ms, say 800 ms, is reported to the listener and
                                // restarts the 2-minute clock before the hold is cleared.
                                if (diffTime > 1000 * AudioPlayerThread.diffThresholdSeconds) {
                                    if (null != this.stateListener && outputTime != 0) {
                                        stateListener.onAudioTimeDiff(diffTime);
                                    }
                                    this.audioThread.setHold(true);
                                    outputTime = System.currentTimeMillis();
                                    Logger2.debug("AuidoPlayerThread time diff = " + diffTime);
                                }

                                time = System.currentTimeMillis();
                            }
                        } else if ((audioSegment[0] == 0x09) && ((audioSegment[11] & 0xff) == 0x17) && (audioSegment[12] == 0x01)) {
                            // AVC keyframe video tag with packet type 1. The rest is read like the
                            // audio case, data size + 2 bytes, but it is not decoded.
                            System.arraycopy(audioSegment, 0, frameSegment, 0, 13);
                            int srcSize = readUint24(audioSegment, 1);
                            if (15 + srcSize > frameSegment.length) {
                                frameSegment = Arrays.copyOf(frameSegment, 15 + srcSize);
                            }
                            byte[] tagBody = (srcSize + 2 > audioSegment.length) ? new byte[srcSize + 2] : audioSegment;
                            while (running && this.inputBuffer.available() < srcSize + 2) {
                                Thread.sleep(2);
                            }
                            byteReaded = this.inputBuffer.read(tagBody, srcSize + 2);
                            if (byteReaded < srcSize + 2) {
                                continue;
                            }
                            System.arraycopy(tagBody, 0, frameSegment, 13, srcSize + 2);
                            // The payload is forwarded only when body bytes 13 to 16 match the
                            // four marker bytes. Byte 17 gives its length and the payload starts
                            // at byte 18, so length 20 copies bytes 18 to 37.
                            if ((frameSegment[13] == 0x45) && (frameSegment[14] == 0x58) && (frameSegment[15] == 0x49)
                                && (frameSegment[16] == 0x4E)) {
                                int len = frameSegment[17] & 0xff;
                                byte[] exinChain = new byte[len];
                                System.arraycopy(frameSegment, 13 + 5, exinChain, 0, len);
                                if (null != this.livePlayerListener) {
                                    livePlayerListener.onData(exinChain, len);
                                }
                            }
                        }
                    }
                } else {
                    // Paused or fewer than 2048 bytes queued: poll again in 2 ms.
                    Thread.sleep(2);
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupt during a sleep, ends the loop; cleanup in
            // finally still runs.
            e.printStackTrace();
        } finally {
            // Frees the native decoder, stops the sink, and asks the audio thread to stop; that
            // thread then cleans up on its own.
            if (null != flvDecoder) {
                flvDecoder.release(decoderHandle);
                flvDecoder = null;
            }
            if (null != audioSink) {
                audioSink.stop();
                audioSink = null;
            }
            if (null != audioThread) {
                audioThread.release();
                audioThread = null;
            }
        }
    }
}
