/*
 * Wraps an RTC audio engine for live voice audition. The engine's play callback sends local voice
 * through a sound-console effect, stores it in shared buffers and adds any pushed remote mix in
 * place, while the sing callback buffers remote speaker audio. Running as a thread, the class
 * drains the processed voice frame by frame, turns it into stereo through the ASMR processor or by
 * duplicating each sample, and feeds the mixed buffer and, when enabled, a local AudioTrack;
 * mixMusicAndVoice then combines that stereo stream with the buffered remote audio. Buffers,
 * flags, tracks and the listener are static, so every instance shares them. The expected order is
 * constructor, initVoiceAudition, startAudition, then releaseAudition; other engine events are
 * forwarded to the listener or ignored.
 */
package live.voiceaudition;

import android.content.Context;
import android.media.AudioTrack;
import android.util.Log;

import audio.engine.AudioEngine;
import audio.engine.AudioEngineListener;
import audio.engine.EncoderConfig;

import com.dorvinia.lizhifm.audio.AudioSpeakerInfo;
import com.dorvinia.lizhifm.livebroadcast.LiveBroadcastEngine;
import com.dorvinia.lizhifm.liveutilities.JNIAudioASMR;
import com.dorvinia.lizhifm.soundconsole.JNISoundConsole;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole;

import util.log.Logger2;
import sdk.audio.core.config.EngineFactory;
import sdk.audio.live.buffer.pcm.PcmBuffer;

import java.util.Arrays;

/**
 * The engine calls back into this object once initVoiceAudition registers it, and the static
 * fields below are the state those callbacks and the run loop share.
 */
public class LiveVoiceAudition extends Thread implements AudioEngineListener {
    /**
     * Receives the engine events this class forwards; set through setConnectListener and shared by
     * all instances.
     */
    public static LiveBroadcastEngine.VoiceDataListener connectListener;
    /**
     * run writes stereo frames to localTrack only while both singEnabled and playbackEnabled are
     * true; playbackEnabled also lets onPlayData add the remote mix when headphones are in use.
     */
    public static boolean singEnabled;
    public static boolean playbackEnabled;
    /**
     * Holds remote audio pushed by pushRemoteMix until onPlayData adds it into the voice; created
     * once at class load, unlike the buffers that startAudition allocates.
     */
    public static AudioBuffer remoteMixBuffer = new AudioBuffer(282624);
    public static boolean remoteMixEnabled = false;
    /**
     * micBuffer, remoteSpeakerBuffer and mixedBuffer stay null until startAudition, and the
     * callbacks and getters treat null as nothing buffered.
     */
    public static AudioBuffer micBuffer = null;
    public static AudioBuffer remoteSpeakerBuffer = null;

    public static AudioBuffer mixedBuffer = null;

    /**
     * Only ever set to true: initially, and by onSingData from its fourth call on.
     */
    public static boolean remoteReady = true;
    /**
     * Counts onSingData calls since the last startAudition and drives the single onVoiceSeek on
     * the third.
     */
    public static int remoteCount = 0;
    public static AudioTrack localTrack = null;
    public static AudioTrack remoteTrack = null;
    /**
     * Volatile because releaseAudition clears it from another thread while run polls it; run sets
     * it only after both tracks are ready.
     */
    public static volatile boolean running = false;
    public static boolean asmrEnabled = false;

    public static JNIAudioASMR asmrProcessor = null;
    public static long asmrHandle = 0L;

    /**
     * One rate for the AudioTracks, the ASMR processor and the sound console; changing it after
     * they are created leaves them at the old rate.
     */
    public static int sampleRate = 44100;

    /**
     * Carries processed voice from onPlayData to the run loop; run releases it and sets it to null
     * on exit, so each startAudition allocates a new one.
     */
    public static AudioBuffer inputBuffer = null;

    public AudioEngine voiceEngine = null;
    /**
     * Samples per processing frame: the sound console works on this many, and run reads this many
     * mono samples and writes twice as many stereo ones.
     */
    public int frameLength = 512;
    public JNISoundConsole soundConsole;
    /**
     * Guards soundConsole so processSC in onPlayData cannot overlap releaseSC in releaseAudition.
     */
    private final Object consoleLock = new Object();
    /**
     * Set by releaseAudition; run checks it alongside running, so the loop stops even if running
     * is set true again.
     */
    private volatile boolean released = false;
    public int rtcType = 0;
    /**
     * When true, onPlayData zeroes each incoming voice buffer before processing.
     */
    public boolean silenced = false;
    /**
     * Set from initVoiceAudition; while true, the remote mix is added only if playbackEnabled.
     */
    public boolean headphones = false;

    /**
     * Last arrays read by mixMusicAndVoice, overwritten on each successful call.
     */
    public short[] musicSamples = null;
    public short[] remoteSamples = null;

    /**
     * localSpeakerPcm collects raw callback samples until a full frame is ready, and
     * localSpeakerOut holds processed frames that are handed back in callback-sized pieces. Both
     * are created on the first onPlayData with room for two frames.
     */
    public PcmBuffer localSpeakerPcm;
    public PcmBuffer localSpeakerOut;

    /**
     * Creates the engine and console without initializing either or registering as listener;
     * initVoiceAudition does that.
     */
    public LiveVoiceAudition(int rtcType) {
        this.rtcType = rtcType;
        Logger2.debug("LiveBroadcastVoiceAudition LiveBroadcastVoiceAudition rtcType = " + rtcType);

        voiceEngine = EngineFactory.createEngine(rtcType);
        soundConsole = new JNISoundConsole();

    }

    // Doubles the given size until it reaches at least 20000.
    public static int raiseToMinRate(int size) {
        // Size must be positive or the doubling never ends; createAudioTrack only passes values
        // above 0. For example, 3528 becomes 7056, then 14112, then 28224.
        if (size < 20000) {
            return LiveVoiceAudition.raiseToMinRate(size * 2);
        }
        return size;
    }

    public static void pushRemoteMix(short[] samples, int length, boolean enabled) {
        // Sets the static flag that onPlayData reads to decide whether to mix remote audio at all.
        remoteMixEnabled = enabled;
        if (enabled) {
            AudioBuffer audioBuffer = remoteMixBuffer;
            if (audioBuffer != null) {
                audioBuffer.write(samples, length);
            }
        } else {
            // Disabling drops any remote audio still queued, so enabling again does not replay
            // stale samples.
            remoteMixBuffer.clear();
            remoteMixBuffer.write(new short[1024], 0);
        }
    }

    /**
     * Returns a ready track or null, and run treats null as a reason to stop before starting its
     * loop. The buffer size is the platform minimum raised by raiseToMinRate.
     */
    private AudioTrack createAudioTrack() {
        AudioTrack audioTrack = null;
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, 12, 2);
        if (bufferSize > 0) {
            bufferSize = LiveVoiceAudition.raiseToMinRate(bufferSize);
            // Arguments follow the AudioTrack constructor order: stream type, rate, channel
            // configuration, encoding, buffer size in bytes, mode.
            audioTrack = new AudioTrack(3, sampleRate, 12, 2, bufferSize, 1);
            // A state of 1 is the initialized state; any other track is released instead of
            // returned.
            if (audioTrack.getState() == 1) {
                return audioTrack;
            }
            audioTrack.release();
            audioTrack = null;
        }
        return audioTrack;
    }

    /**
     * For example, mono [5, -3] with length 2 gives stereo [5, 5, -3, -3].
     */
    private void duplicateMonoToStereo(short[] mono, short[] stereo, int length) {
        int leftIndex = 0;
        for (int i = 0; i < length; ++i) {
            // stereo must hold at least 2 * length samples, since each mono sample is written to both
            // the left and right slot.
            stereo[leftIndex] = mono[i];
            int rightIndex = leftIndex + 1;
            stereo[rightIndex] = mono[i];
            leftIndex = rightIndex + 1;
        }
    }

    public void setSingRolesEnabled(boolean enabled) {
        if (this.voiceEngine != null) {
            this.voiceEngine.setSingRoles(enabled);
        }
    }

    public void setSoundConsoleType(LZSoundConsole.LZSoundConsoleType lZSoundConsoleType, String string2) {
        if (this.soundConsole != null) {
            // Only type ordinals 7 through 27 inclusive pass the string argument on; every other
            // type receives null.
            if (lZSoundConsoleType.ordinal() >= 7 && lZSoundConsoleType.ordinal() <= 27) {
                this.soundConsole.setSCType(lZSoundConsoleType, string2);
            } else {
                this.soundConsole.setSCType(lZSoundConsoleType, null);
            }
        }
    }

    /**
     * Runs on the engine's playback callback and changes the caller's array in place. The array
     * leaves as console-processed voice, one frame late, plus the remote mix when allowed. Nothing
     * happens until startAudition has created micBuffer.
     */
    @Override
    public void onPlayData(short[] samples, int length) {
        int index = 0;
        if (LiveVoiceAudition.micBuffer == null) {
            return;
        }

        // Muting zeroes the whole array, not just the first length samples, before it enters the
        // pipeline.
        if (this.silenced) {
            Arrays.fill(samples, (short) 0);
        }

        if (samples != null && length > 0) {
            if (this.localSpeakerPcm == null) {
                Log.e("VoiceAudition", "localSpeakerData buffer  = " + this.localSpeakerPcm);
                this.localSpeakerPcm = new PcmBuffer(this.frameLength * 2);
                this.localSpeakerOut = new PcmBuffer(this.frameLength * 2);
                Log.e("VoiceAudition", "localSpeakerData buffer.getUnreadLen() = " + this.localSpeakerPcm.getUnreadLen());
                // Priming: with frameLength 512 and a 441-sample callback, the first call holds
                // 512 zeros plus 441 samples, processes the zeros, hands back 441 of them and
                // keeps 71. The second call processes the first real frame and returns it after
                // those 71 zeros.
                if (this.localSpeakerPcm.getUnreadLen() < this.frameLength) {
                    Log.e("VoiceAudition", "localSpeakerData datalen = " + length);
                    Log.e("VoiceAudition", "localSpeakerData FRAMELEN = " + this.frameLength);
                    short[] silence = new short[this.frameLength];
                    this.localSpeakerPcm.write(silence, this.frameLength);
                }
            }

            this.localSpeakerPcm.write(samples, length);
        }
        short[] frame = new short[this.frameLength];
        // At most one frame is processed per call, so the console always sees exactly frameLength
        // samples whatever the callback size.
        if (this.localSpeakerPcm.getUnreadLen() >= this.frameLength) {
            this.localSpeakerPcm.read(frame, this.frameLength);
            synchronized (this.consoleLock) {
                if (this.soundConsole != null) {
                    this.soundConsole.processSC(frame, this.frameLength, null, null);
                }
            }
            // Writing only while localSpeakerOut holds at most one frame keeps it within its
            // two-frame capacity.
            if (this.localSpeakerOut.getUnreadLen() <= this.frameLength) {
                this.localSpeakerOut.write(frame, this.frameLength);
            }
        }

        this.localSpeakerOut.read(samples, length);

        // inputBuffer and micBuffer both receive the voice before the remote mix is added, so the
        // run loop and readMicSamples never see remote audio.
        if (inputBuffer != null) {
            inputBuffer.write(samples, length);
        }
        micBuffer.write(samples, length);

        // With headphones, the remote mix is added only when playbackEnabled; without headphones
        // it is added whenever remoteMixEnabled is set.
        if (playbackEnabled || !this.headphones) {
        if (remoteMixBuffer != null && remoteMixEnabled) {
            short[] remoteMix = new short[length];
            int remoteLength = remoteMixBuffer.read(remoteMix, length);
            double sum = index;
            // Only the remoteLength samples actually read from the remote mix are added, and the rest of the
            // frame stays voice only. Sums are clamped to the 16-bit range, e.g. 30000 + 5000 =
            // 35000 becomes 32767.
            while (index < remoteLength) {
                sum = (double) samples[index] + (double) remoteMix[index] * 1.0;
                if (sum > 32767.0) {
                    sum = 32767.0;
                } else if (sum < -32768.0) {
                    sum = -32768.0;
                }
                samples[index] = (short) sum;
                ++index;
            }
        }
        }
    }

    public void setSoundConsoleStrength(float strength) {
        if (this.soundConsole != null) {
            this.soundConsole.setSCStrength(strength);
        }
    }

    public void setVoiceVolume(float volume) {
        Logger2.debug("LiveBroadcastVoiceAudition setVoiceVolume volume = " + volume);
        if (this.voiceEngine != null) {
            this.voiceEngine.setVoiceVolume(volume);
        }
    }

    /**
     * Buffers remote speaker audio for mixMusicAndVoice. Because of the post-increment, the third
     * call since startAudition raises remoteCount to 3 and fires onVoiceSeek once. From the fourth
     * call, when the old count is already 3, remoteReady is set.
     */
    @Override
    public void onSingData(short[] samples, int length) {
        if (remoteSpeakerBuffer == null) {
            return;
        }
        if (remoteCount++ >= 3) {
            remoteReady = true;
        }
        remoteSpeakerBuffer.write(samples, length);
        if (remoteCount == 3 && LiveVoiceAudition.connectListener != null) {
            Logger2.debug("LiveBroadcastVoiceAudition remoteSpeakerData timeCount = " + remoteCount);
            LiveVoiceAudition.connectListener.onVoiceSeek();
        }
    }

    public void clearMicBuffer() {
        if (LiveVoiceAudition.micBuffer != null) {
            LiveVoiceAudition.micBuffer.clear();
        }
    }

    public void clearRemoteBuffer() {
        if (LiveVoiceAudition.remoteSpeakerBuffer != null) {
            LiveVoiceAudition.remoteSpeakerBuffer.clear();
        }
    }

    public void flushMicBuffer() {

        if (micBuffer != null) micBuffer.clear();
    }

    public void clearMixedBuffer() {
        if (LiveVoiceAudition.mixedBuffer != null) {
            LiveVoiceAudition.mixedBuffer.clear();
        }
    }

    public void clearRemoteSpeakerBuffer() {
        if (LiveVoiceAudition.remoteSpeakerBuffer != null) {
            LiveVoiceAudition.remoteSpeakerBuffer.clear();
        }
    }

    /**
     * Clears the three buffers that startAudition allocates; remoteMixBuffer and inputBuffer keep
     * their contents.
     */
    public void clearAllBuffers() {

        flushMicBuffer();
        clearMixedBuffer();
        clearRemoteSpeakerBuffer();
    }

    public int getAsmrDirection() {
        // Returns 0 when no ASMR processor exists, as before startAudition or after
        // releaseAudition.
        if (asmrProcessor != null) {
            return asmrProcessor.getDiraction(asmrHandle);
        }
        return 0;
    }

    public boolean isAsmrEnabled() {
        return asmrEnabled;
    }

    // Mixes interleaved stereo samples (weighted 1.3) with mono remote samples into a stereo frame.
    public short[] mixMusicAndVoice(int stereoLength) {
        int monoLength = stereoLength / 2;
        int i;
        // stereoLength counts interleaved stereo samples. The mix needs stereoLength of them from mixedBuffer and stereoLength/2
        // mono remote samples; e.g. stereoLength = 1024 takes 512 remote samples, each added to both the
        // left and right slot. Returns null until both are buffered.
        if (this.getMixedAvailable() >= stereoLength && this.getRemoteAvailable() >= monoLength) {

            short[] mixed = new short[stereoLength];
            musicSamples = this.readMixedSamples(stereoLength);
            remoteSamples = this.readRemoteSamples(monoLength);
            i = 0;
            while (i < monoLength) {
                // Stereo samples are scaled by 1.3 before the remote sample is added, so clamping
                // can occur without any remote audio: 30000 * 1.3 + 0 = 39000 becomes 32767. In
                // range, the (int) cast truncates toward zero.
                double left = (double) this.musicSamples[i * 2] * 1.3 + (double) this.remoteSamples[i] * 1.0;
                mixed[i * 2] = (short) (left > 32767.0 ? 32767 : (left < -32768.0 ? -32768 : (int) left));
                int rightIndex = i * 2 + 1;
                double right = (double) this.musicSamples[rightIndex] * 1.3 + (double) this.remoteSamples[i] * 1.0;
                mixed[rightIndex] = (short) (right > 32767.0 ? 32767 : (right < -32768.0 ? -32768 : (int) right));
                ++i;
            }
            return mixed;
        }
        return null;
    }

    /**
     * Like the other availability getters, this reports 0 instead of failing when its buffer is
     * not allocated.
     */
    public int getMixedAvailable() {
        if (LiveVoiceAudition.mixedBuffer != null) {
            return LiveVoiceAudition.mixedBuffer.available();
        }
        return 0;
    }

    public int getMicAvailable() {
        if (LiveVoiceAudition.micBuffer != null) {
            return LiveVoiceAudition.micBuffer.available();
        }
        return 0;
    }

    public long getMusicLength() {
        if (this.voiceEngine != null) {
            return this.voiceEngine.getMusicLength();
        }
        return 0L;
    }

    public int getRemoteAvailable() {
        if (LiveVoiceAudition.remoteSpeakerBuffer != null) {
            return LiveVoiceAudition.remoteSpeakerBuffer.available();
        }
        return 0;
    }

    public float getSingMusicVolume() {
        if (this.voiceEngine != null) {
            return this.voiceEngine.getSingMusicVolume();
        }
        return 0.0f;
    }

    public void setPlaybackEnabled(boolean enabled) {
        // Static, so it changes playback for every instance.
        playbackEnabled = enabled;
    }

    /**
     * Replaces the shared buffers with empty ones at the capacities fixed here, resets the
     * sing-call counter and starts the run thread. Thread.start throws if called twice, so a
     * second audition needs a new instance.
     */
    public void startAudition() {

        micBuffer = new AudioBuffer(204800);

        remoteSpeakerBuffer = new AudioBuffer(204800);

        mixedBuffer = new AudioBuffer(307200);

        remoteCount = 0;

        // The ASMR processor persists across starts until releaseAudition frees it; its handle is
        // bound to the sampleRate current at creation.
        if (asmrProcessor == null) {
            asmrProcessor = new JNIAudioASMR();
            asmrHandle = asmrProcessor.init(sampleRate);
        }

        // inputBuffer is allocated just before start() because run frees it on exit.
        inputBuffer = new AudioBuffer(102400);

        this.start();
    }

    /**
     * Registers this object as the engine listener, initializes the engine in broadcast mode and
     * the sound console, and clears the mute. The boolean argument is passed to initEngine and
     * also stored as headphones.
     */
    public void initVoiceAudition(Context context, boolean bl2, String string2, String string3, String string4, long l2) {
        Logger2.debug("LiveBroadcastVoiceAudition initVoiceAudition channelName = " + string4);
        if (this.voiceEngine == null) {
            this.voiceEngine = EngineFactory.createEngine(this.rtcType);
        }
        this.voiceEngine.setEngineListener(this);
        this.voiceEngine.initEngine(context, false, false, string2, string3, 0, null, true, bl2, string4, l2, null);
        this.voiceEngine.setBroadcastMode(true);
        if (this.soundConsole != null) {
            // The console frame of 512 matches frameLength's starting value, and onPlayData always
            // passes frameLength samples to processSC.
            this.soundConsole.initSC(sampleRate, 1, 512);
        }
        this.silenced = false;
        this.headphones = bl2;
    }

    public boolean isMusicPlaying() {
        if (this.voiceEngine != null) {
            return this.voiceEngine.isMusicPlaying();
        }
        return false;
    }

    /**
     * Engine events map to listener methods with unrelated names: onStart goes to onVoiceStart,
     * but the handlers below route, for example, join to onVoiceTime and leave to onVoiceReady. Go
     * by the calls, not the names, when changing them.
     */
    @Override
    public void onStart() {
        Logger2.debug("LiveBroadcastVoiceAudition onOtherJoinChannelSuccess");
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceStart();
        }
    }
    @Override
    public void onRecordData(short[] samples, int length) {
    }
    @Override
    public void onRecover() {
    }

    public void leaveLiveChannel() {
        if (this.voiceEngine != null) {
            this.voiceEngine.leaveLiveChannel();
        }
    }

    public void addRtmpPushStreamUrl(EncoderConfig config) {
        if (this.voiceEngine != null) {
            this.voiceEngine.addRtmpPushStreamUrl(config);
        }
    }

    @Override
    public void onJoin(long uid) {
        Logger2.debug("LiveBroadcastVoiceAudition onJoinChannelSuccess uid = " + uid);
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceTime(uid);
        }
    }
    @Override
    public void onEarMonitor() {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceMonitor();
        }
    }
    @Override
    public void onLeave() {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceReady();
        }
    }

    public void muteAllRemoteVoice(boolean mute) {
        if (this.voiceEngine != null) {
            this.voiceEngine.muteALLRemoteVoice(mute);
        }
    }

    /**
     * A reconnect event is reported to the listener as onVoiceEnd.
     */
    @Override
    public void onReconnect() {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceEnd();
        }
    }

    public void setLocalSilenced(boolean silenced) {
        this.silenced = silenced;
    }
    @Override
    public void onMixData(short[] samples, int length) {
    }
    /**
     * The prepared event is reported as onVoicePause.
     */
    @Override
    public void onPrepared() {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoicePause();
        }
    }

    /**
     * Returns a fresh array of length samples, or null if micBuffer is missing or yields nothing;
     * after a partial read the unfilled tail stays zero.
     */
    public short[] readMicSamples(int length) {
        short[] samples = new short[length];
        if (LiveVoiceAudition.micBuffer != null && LiveVoiceAudition.micBuffer.read(samples, length) > 0) {
            return samples;
        }
        return null;
    }
    @Override
    public void onMessage(String message) {
    }
    @Override
    public void onVolume(int value) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceGain(value);
        }
    }

    public short[] readMixedSamples(int length) {
        short[] samples = new short[length];
        if (LiveVoiceAudition.mixedBuffer != null && LiveVoiceAudition.mixedBuffer.read(samples, length) > 0) {
            return samples;
        }
        return null;
    }
    @Override
    public void onRemoteData(short[] samples, int length) {
    }
    /**
     * The connected event is reported as onVoiceMute.
     */
    @Override
    public void onConnected() {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceMute();
        }
    }

    public short[] readRemoteSamples(int length) {
        short[] samples = new short[length];
        if (LiveVoiceAudition.remoteSpeakerBuffer != null && LiveVoiceAudition.remoteSpeakerBuffer.read(samples, length) > 0) {
            return samples;
        }
        return null;
    }

    @Override
    public void onNetworkQuality(int quality) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceLevel(quality);
        }
    }

    /**
     * Stops the loop first, then frees native resources under the locks that their users hold: the
     * class lock for ASMR, which run takes, and consoleLock for the console, which onPlayData
     * takes. localTrack and inputBuffer are freed in run's finally block, not here.
     */
    public void releaseAudition() {
        Logger2.debug("LiveBroadcastVoiceAudition release  ");
        LiveVoiceAudition.running = false;
        this.released = true;

        synchronized (LiveVoiceAudition.class) {
            if (asmrProcessor != null) {
                asmrProcessor.release(asmrHandle);
                // Nulling the static processor makes the next startAudition create a fresh one.
                asmrProcessor = null;
            }
        }

        synchronized (this.consoleLock) {
            if (soundConsole != null) {
                soundConsole.releaseSC();
                soundConsole = null;
            }
        }

        if (voiceEngine != null) {
            voiceEngine.liveEngineRelease();
        }
    }
    @Override
    public void onMusicStart() {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceResume();
        }
    }
    @Override
    public void onMusicEnd() {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceStop();
        }
    }

    public void removeRtmpPushStreamUrl() {
        if (this.voiceEngine != null) {
            this.voiceEngine.removeRtmpPushStreamUrl();
        }
    }

    @Override
    public void onSynchroInfo(byte[] data) {
    }

    public void renewToken(String token) {
        Logger2.info("LiveBroadcastVoiceAudition renewToken");
        if (this.voiceEngine != null) {
            this.voiceEngine.renewToken(token);
        }
    }

    @Override
    public void onSpeakerInfo(AudioSpeakerInfo[] infos, int count) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onSpeakerInfo(infos, count);
        }
    }

    public void setAsmrDirection(int direction) {
        if (asmrProcessor != null) {
            asmrProcessor.setDiraction(asmrHandle, direction);
        }
    }

    /**
     * The host string is dropped; only the uid and flag go to onVoiceSync.
     */
    @Override
    public void onUserJoin(long uid, String host, boolean value) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceSync(uid, value);
        }
    }

    public void setAsmrDistance(float distance) {
        if (asmrProcessor != null) {
            asmrProcessor.setDistance(asmrHandle, distance);
        }
    }

    public void setAsmrEnabled(boolean enabled) {
        asmrEnabled = enabled;
    }

    public void setAsmrRotate(boolean bl2, boolean bl3) {
        if (asmrProcessor != null) {
            asmrProcessor.setRotate(LiveVoiceAudition.asmrHandle, bl2, bl3);
        }
    }

    @Override
    public void onError(int error) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onError(error);
        }
    }
    @Override
    public void onStop() {
    }
    @Override
    public void onFinish() {
    }
    /**
     * A user leaving is reported as onVoiceBuffer with the uid.
     */
    @Override
    public void onUserLeave(long uid, String host) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceBuffer(uid);
        }
    }

    public void setConnectListener(LiveBroadcastEngine.VoiceDataListener voiceDataListener) {
        Logger2.debug("LiveBroadcastVoiceAudition setConnectListener listener = " + voiceDataListener);
        LiveVoiceAudition.connectListener = voiceDataListener;
    }
    /**
     * A user update is reported as onVoiceOffset with the uid.
     */
    @Override
    public void onUserUpdate(long uid, String host) {
        Logger2.debug("LiveBroadcastVoiceAudition onOtherJoinChannelSuccess uid = " + uid);
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceOffset(uid);
        }
    }

    public void setConnectMode(boolean bl2) {
        if (this.voiceEngine != null) {
            this.voiceEngine.setConnectMode(bl2, false);
        }
    }

    /**
     * Status codes are passed through unchanged as onVoiceRoute.
     */
    @Override
    public void onStatus(int status) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceRoute(status);
        }
    }

    public void setConnectSingMode(boolean bl2) {
        if (this.voiceEngine != null) {
            this.voiceEngine.setConnectSingMode(bl2);
        }
    }

    /**
     * The playback loop started by startAudition. It creates and plays both tracks once, then
     * polls inputBuffer, sleeping 5 ms when it is empty. Each successful read becomes a stereo
     * frame. If either track cannot be created, it returns before running is set.
     */
    @Override
    public void run() {
        if (LiveVoiceAudition.localTrack == null) {
            LiveVoiceAudition.localTrack = this.createAudioTrack();
            if (LiveVoiceAudition.localTrack == null) {
                return;
            }
            LiveVoiceAudition.localTrack.play();
        }
        if (remoteTrack == null) {
            remoteTrack = this.createAudioTrack();
            if (remoteTrack == null) {
                return;
            }
            remoteTrack.play();
        }
        LiveVoiceAudition.running = true;
        short[] mono = new short[this.frameLength];
        short[] stereo = new short[this.frameLength * 2];
        try {
            while (LiveVoiceAudition.running && !this.released) {
                int read = inputBuffer != null ? inputBuffer.read(mono, this.frameLength) : 0;
                if (read <= 0) {
                    Thread.sleep(5L);
                    continue;
                }
                // Holding the class lock keeps releaseAudition from freeing the ASMR processor
                // mid-frame; asmrEnabled is read every frame, so toggling it takes effect on the
                // next frame.
                synchronized (LiveVoiceAudition.class) {
                    if (asmrEnabled && asmrProcessor != null) {
                        asmrProcessor.process(asmrHandle, mono, this.frameLength, stereo);
                    } else {
                        this.duplicateMonoToStereo(mono, stereo, this.frameLength);
                    }
                }
                // mixedBuffer always receives the frame, so mixMusicAndVoice has data even when
                // local playback is off.
                mixedBuffer.write(stereo, this.frameLength * 2);
                if (LiveVoiceAudition.localTrack == null || !singEnabled || !playbackEnabled) {
                    continue;
                }
                LiveVoiceAudition.localTrack.write(stereo, 0, this.frameLength * 2);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            Logger2.debug("LiveBroadcastVoiceAudition run finally  ");
            if (LiveVoiceAudition.localTrack != null) {
                LiveVoiceAudition.localTrack.stop();
                LiveVoiceAudition.localTrack.release();
                LiveVoiceAudition.localTrack = null;
            }

            // run owns inputBuffer's lifetime: it is released and nulled here, which is why
            // onPlayData checks it for null.
            inputBuffer.clear();
            inputBuffer.release();
            inputBuffer = null;
        }
    }

    /**
     * The resolution string is not forwarded; only uid, profile and fps reach onVoiceStats.
     */
    @Override
    public void onStreamInfo(long uid, String resolution, int profile, int fps) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceStats(uid, profile, fps);
        }
    }

    public void setVolumeCallbackInterval(int interval) {
        if (this.voiceEngine != null) {
            this.voiceEngine.setConnectVolumeCallbcakTime(interval);
        }
    }

    public void setSingEnabled(boolean enabled) {
        singEnabled = enabled;
    }

    /**
     * Engine level values are reported as onVoiceQuality, while network quality goes to
     * onVoiceLevel above.
     */
    @Override
    public void onLevel(int level) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceQuality(level);
        }
    }

    public void setMusicDecoder(String musicPath) {
        Logger2.debug("LiveBroadcastVoiceAudition setMusicDecoder musicPath = " + musicPath);
        if (this.voiceEngine != null) {
            this.voiceEngine.setMusicDecoder(musicPath);
        }
    }

    public void setMusicDelaySlices(int delaySlices) {
        Logger2.debug("LiveBroadcastVoiceAudition setMusicDelaySlices delaySlices = " + delaySlices);
        if (this.voiceEngine != null) {
            this.voiceEngine.setMusicDelaySlices(delaySlices);
        }
    }

    public void setMusicPosition(long position) {
        if (this.voiceEngine != null) {
            this.voiceEngine.setMusicPosition(position);
        }
    }

    /**
     * Always returns 0 without consulting the engine.
     */
    public long getMusicOffset() {
        return 0L;
    }

    public void setMusicStatus(boolean status) {
        Logger2.debug("LiveBroadcastVoiceAudition setMusicStatus isMusicStatus = " + status);
        if (this.voiceEngine != null) {
            this.voiceEngine.setMusicStatus(status);
        }
    }

    public void addRtmpPushUrlWithSize(String rtmpUrl, int width, int height, int fps) {
        if (this.voiceEngine != null) {
            this.voiceEngine.addRtmpPushStreamUrl(rtmpUrl, width, height, fps);
        }
    }

    public void setMusicVolume(float volume) {
        Logger2.debug("LiveBroadcastVoiceAudition setMusicVolume volume = " + volume);
        if (this.voiceEngine != null) {
            this.voiceEngine.setMusicVolume(volume);
        }
    }

    public void setSingListener(LiveBroadcastEngine.AudioListener audioListener) {
        Logger2.debug("LiveBroadcastVoiceAudition setSingListener NULL");
    }
}
