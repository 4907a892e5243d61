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
 * Runs the audition pipeline. Engine playback callbacks feed inputBuffer and micBuffer, this
 * thread turns inputBuffer into stereo in mixedBuffer, and onSingData fills remoteSpeakerBuffer
 * for mixMusicAndVoice. Buffers and flags are static, so every instance shares them.
 */
public class LiveVoiceAudition extends Thread implements AudioEngineListener {
    public static LiveBroadcastEngine.VoiceDataListener connectListener;
    public static boolean singEnabled;
    public static boolean playbackEnabled;
    public static AudioBuffer remoteMixBuffer = new AudioBuffer(282624);
    public static boolean remoteMixEnabled = false;
    public static AudioBuffer micBuffer = null;
    public static AudioBuffer remoteSpeakerBuffer = null;

    public static AudioBuffer mixedBuffer = null;

    public static boolean remoteReady = true;
    public static int remoteCount = 0;
    public static AudioTrack localTrack = null;
    public static AudioTrack remoteTrack = null;
    public static volatile boolean running = false;
    public static boolean asmrEnabled = false;

    public static JNIAudioASMR asmrProcessor = null;
    public static long asmrHandle = 0L;

    /**
     * Shared by both AudioTracks, the ASMR processor and the sound console.
     */
    public static int sampleRate = 44100;

    public static AudioBuffer inputBuffer = null;

    public AudioEngine voiceEngine = null;
    public int frameLength = 512;
    public JNISoundConsole soundConsole;
    private final Object consoleLock = new Object();
    private volatile boolean released = false;
    public int rtcType = 0;
    public boolean silenced = false;
    public boolean headphones = false;

    public short[] musicSamples = null;
    public short[] remoteSamples = null;

    public PcmBuffer localSpeakerPcm;
    public PcmBuffer localSpeakerOut;

    public LiveVoiceAudition(int rtcType) {
        this.rtcType = rtcType;
        Logger2.debug("LiveBroadcastVoiceAudition LiveBroadcastVoiceAudition rtcType = " + rtcType);

        voiceEngine = EngineFactory.createEngine(rtcType);
        soundConsole = new JNISoundConsole();

    }

    // Doubles the given size until it reaches at least 20000.
    public static int raiseToMinRate(int n2) {
        // The argument must be positive, because 0 doubles to 0 and the recursion never stops.
        // Example: 3528 -> 7056 -> 14112 -> 28224.
        int n4 = n2;
        if (n2 < 20000) {
            return LiveVoiceAudition.raiseToMinRate(n2 * 2);
        }
        return n4;
    }

    public static void pushRemoteMix(short[] arrs, int n2, boolean bl2) {
        remoteMixEnabled = bl2;
        if (bl2) {
            AudioBuffer audioBuffer = remoteMixBuffer;
            if (audioBuffer != null) {
                audioBuffer.write(arrs, n2);
            }
        } else {
            // Disabling drops any queued remote mix, so stale audio is not added when mixing is
            // enabled again.
            remoteMixBuffer.clear();
            remoteMixBuffer.write(new short[1024], 0);
        }
    }

    private AudioTrack createAudioTrack() {
        AudioTrack audioTrack = null;
        // 12 is CHANNEL_OUT_STEREO and 2 is ENCODING_PCM_16BIT. getMinBufferSize returns a
        // negative error code for unsupported settings, which the check below rejects.
        int n2 = AudioTrack.getMinBufferSize(sampleRate, 12, 2);
        if (n2 > 0) {
            n2 = LiveVoiceAudition.raiseToMinRate(n2);
            // Stream type 3 is STREAM_MUSIC and mode 1 is MODE_STREAM, matching the frame-by-frame
            // writes in run.
            audioTrack = new AudioTrack(3, sampleRate, 12, 2, n2, 1);
            // State 1 is STATE_INITIALIZED; any other state yields null.
            if (audioTrack.getState() == 1) {
                return audioTrack;
            }
            audioTrack.release();
            audioTrack = null;
        }
        return audioTrack;
    }

    private void duplicateMonoToStereo(short[] arrs, short[] arrs2, int n2) {
        int n3 = 0;
        for (int i2 = 0; i2 < n2; ++i2) {
            // arrs2 must hold at least 2 * n2 samples, since each mono sample is written to both
            // the left and right slot.
            arrs2[n3] = arrs[i2];
            int n4 = n3 + 1;
            arrs2[n4] = arrs[i2];
            n3 = n4 + 1;
        }
    }

    public void setSingRolesEnabled(boolean bl2) {
        if (this.voiceEngine != null) {
            this.voiceEngine.setSingRoles(bl2);
        }
    }

    public void setSoundConsoleType(LZSoundConsole.LZSoundConsoleType lZSoundConsoleType, String string2) {
        if (this.soundConsole != null) {
            // Only types with ordinals 7 to 27 inclusive receive the string; all others get null.
            if (lZSoundConsoleType.ordinal() >= 7 && lZSoundConsoleType.ordinal() <= 27) {
                this.soundConsole.setSCType(lZSoundConsoleType, string2);
            } else {
                this.soundConsole.setSCType(lZSoundConsoleType, null);
            }
        }
    }

    @Override
    public void onPlayData(short[] arrs, int n2) {
        int n3 = 0;
        // Nothing is processed until startAudition has created micBuffer.
        if (LiveVoiceAudition.micBuffer == null) {
            return;
        }

        // Muting zeroes the whole array, not just the first n2 samples, before it enters the
        // pipeline.
        if (this.silenced) {
            Arrays.fill(arrs, (short) 0);
        }

        if (arrs != null && n2 > 0) {
            if (this.localSpeakerPcm == null) {
                Log.e("VoiceAudition", "localSpeakerData buffer  = " + this.localSpeakerPcm);
                // On the first callback both stages get room for two frames. One frame of silence
                // is queued ahead of the voice so the sound console has a full frame to work on,
                // which makes the output trail the input by one frame (512 samples at the default
                // frameLength).
                this.localSpeakerPcm = new PcmBuffer(this.frameLength * 2);
                this.localSpeakerOut = new PcmBuffer(this.frameLength * 2);
                Log.e("VoiceAudition", "localSpeakerData buffer.getUnreadLen() = " + this.localSpeakerPcm.getUnreadLen());
                if (this.localSpeakerPcm.getUnreadLen() < this.frameLength) {
                    Log.e("VoiceAudition", "localSpeakerData datalen = " + n2);
                    Log.e("VoiceAudition", "localSpeakerData FRAMELEN = " + this.frameLength);
                    short[] arrs2 = new short[this.frameLength];
                    this.localSpeakerPcm.write(arrs2, this.frameLength);
                }
            }

            this.localSpeakerPcm.write(arrs, n2);
        }
        short[] arrs3 = new short[this.frameLength];
        if (this.localSpeakerPcm.getUnreadLen() >= this.frameLength) {
            this.localSpeakerPcm.read(arrs3, this.frameLength);
            synchronized (this.consoleLock) {
                if (this.soundConsole != null) {
                    this.soundConsole.processSC(arrs3, this.frameLength, null, null);
                }
            }
            // The output stage is only topped up while it holds at most one frame, keeping it
            // within its two-frame size; when more is pending, the processed frame is dropped.
            if (this.localSpeakerOut.getUnreadLen() <= this.frameLength) {
                this.localSpeakerOut.write(arrs3, this.frameLength);
            }
        }

        // The caller's array is overwritten with processed voice, so the input copy, the mic copy
        // and the remote mix all work on console output, not the raw capture.
        this.localSpeakerOut.read(arrs, n2);

        // Input and mic copies are taken before the remote mix is added, so they hold the local
        // voice only.
        if (inputBuffer != null) {
            inputBuffer.write(arrs, n2);
        }
        micBuffer.write(arrs, n2);

        // Remote audio is mixed into playback only when playback is enabled or headphones were not
        // set in initVoiceAudition.
        if (playbackEnabled || !this.headphones) {
        if (remoteMixBuffer != null && remoteMixEnabled) {
            short[] arrs4 = new short[n2];
            int n4 = remoteMixBuffer.read(arrs4, n2);
            double d2 = n3;
            // Only the n4 samples actually read from the remote mix are added, and the rest of the
            // frame stays voice only. Sums are clamped to the 16-bit range, e.g. 30000 + 5000 =
            // 35000 becomes 32767.
            while (n3 < n4) {
                d2 = (double) arrs[n3] + (double) arrs4[n3] * 1.0;
                if (d2 > 32767.0) {
                    d2 = 32767.0;
                } else if (d2 < -32768.0) {
                    d2 = -32768.0;
                }
                arrs[n3] = (short) d2;
                ++n3;
            }
        }
        }
    }

    public void setSoundConsoleStrength(float f2) {
        if (this.soundConsole != null) {
            this.soundConsole.setSCStrength(f2);
        }
    }

    public void setVoiceVolume(float f2) {
        Logger2.debug("LiveBroadcastVoiceAudition setVoiceVolume volume = " + f2);
        if (this.voiceEngine != null) {
            this.voiceEngine.setVoiceVolume(f2);
        }
    }

    @Override
    public void onSingData(short[] arrs, int n2) {
        if (remoteSpeakerBuffer == null) {
            return;
        }
        // remoteCount is compared before the increment, so remoteReady is set from the fourth
        // callback on.
        if (remoteCount++ >= 3) {
            remoteReady = true;
        }
        remoteSpeakerBuffer.write(arrs, n2);
        // Here the comparison comes after the increment, so onVoiceSeek fires on the third
        // callback after startAudition resets the count.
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

    public void clearAllBuffers() {

        flushMicBuffer();
        clearMixedBuffer();
        clearRemoteSpeakerBuffer();
    }

    public int getAsmrDirection() {
        if (asmrProcessor != null) {
            return asmrProcessor.getDiraction(asmrHandle);
        }
        return 0;
    }

    public boolean isAsmrEnabled() {
        return asmrEnabled;
    }

    // Mixes interleaved stereo samples (weighted 1.3) with mono remote samples into a stereo frame.
    public short[] mixMusicAndVoice(int n2) {
        int n3 = n2 / 2;
        int n4;
        // n2 counts interleaved stereo samples. The mix needs n2 of them from mixedBuffer and n2/2
        // mono remote samples; e.g. n2 = 1024 takes 512 remote samples, each added to both the
        // left and right slot. Returns null until both are buffered.
        if (this.getMixedAvailable() >= n2 && this.getRemoteAvailable() >= n3) {

            short[] arrs = new short[n2];
            musicSamples = this.readMixedSamples(n2);
            remoteSamples = this.readRemoteSamples(n3);
            n4 = 0;
            while (n4 < n3) {
                double d2 = (double) this.musicSamples[n4 * 2] * 1.3 + (double) this.remoteSamples[n4] * 1.0;
                // Clamped to 16 bits: music 20000 * 1.3 = 26000 plus remote 10000 = 36000 becomes
                // 32767.
                arrs[n4 * 2] = (short) (d2 > 32767.0 ? 32767 : (d2 < -32768.0 ? -32768 : (int) d2));
                int n6 = n4 * 2 + 1;
                double d3 = (double) this.musicSamples[n6] * 1.3 + (double) this.remoteSamples[n4] * 1.0;
                arrs[n6] = (short) (d3 > 32767.0 ? 32767 : (d3 < -32768.0 ? -32768 : (int) d3));
                ++n4;
            }
            return arrs;
        }
        return null;
    }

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

    public void setPlaybackEnabled(boolean bl2) {
        playbackEnabled = bl2;
    }

    public void startAudition() {

        micBuffer = new AudioBuffer(204800);

        remoteSpeakerBuffer = new AudioBuffer(204800);

        mixedBuffer = new AudioBuffer(307200);

        remoteCount = 0;

        // The ASMR processor is created once and kept until releaseAudition nulls it.
        if (asmrProcessor == null) {
            asmrProcessor = new JNIAudioASMR();
            asmrHandle = asmrProcessor.init(sampleRate);
        }

        inputBuffer = new AudioBuffer(102400);

        // Thread.start may be called only once per instance, so a second startAudition on the same
        // object throws IllegalThreadStateException. The buffers above are created first so the
        // loop finds them.
        this.start();
    }

    public void initVoiceAudition(Context context, boolean bl2, String string2, String string3, String string4, long l2) {
        Logger2.debug("LiveBroadcastVoiceAudition initVoiceAudition channelName = " + string4);
        if (this.voiceEngine == null) {
            this.voiceEngine = EngineFactory.createEngine(this.rtcType);
        }
        this.voiceEngine.setEngineListener(this);
        this.voiceEngine.initEngine(context, false, false, string2, string3, 0, null, true, bl2, string4, l2, null);
        this.voiceEngine.setBroadcastMode(true);
        if (this.soundConsole != null) {
            // Mono at 512 samples per frame, the same as frameLength's default, which onPlayData
            // passes to processSC.
            this.soundConsole.initSC(sampleRate, 1, 512);
        }
        this.silenced = false;
        // Stored for onPlayData, where it decides whether remote audio is mixed into playback.
        this.headphones = bl2;
    }

    public boolean isMusicPlaying() {
        if (this.voiceEngine != null) {
            return this.voiceEngine.isMusicPlaying();
        }
        return false;
    }

    @Override
    public void onStart() {
        Logger2.debug("LiveBroadcastVoiceAudition onOtherJoinChannelSuccess");
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceStart();
        }
    }
    @Override
    public void onRecordData(short[] arrs, int n2) {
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
    public void onJoin(long l2) {
        Logger2.debug("LiveBroadcastVoiceAudition onJoinChannelSuccess uid = " + l2);
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceTime(l2);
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

    public void muteAllRemoteVoice(boolean bl2) {
        if (this.voiceEngine != null) {
            this.voiceEngine.muteALLRemoteVoice(bl2);
        }
    }

    @Override
    public void onReconnect() {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceEnd();
        }
    }

    public void setLocalSilenced(boolean bl2) {
        this.silenced = bl2;
    }
    @Override
    public void onMixData(short[] arrs, int n2) {
    }
    @Override
    public void onPrepared() {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoicePause();
        }
    }

    public short[] readMicSamples(int n2) {
        // A short read still returns the array with the unfilled tail left at zero; null comes
        // back only when nothing was read.
        short[] arrs = new short[n2];
        if (LiveVoiceAudition.micBuffer != null && LiveVoiceAudition.micBuffer.read(arrs, n2) > 0) {
            return arrs;
        }
        return null;
    }
    @Override
    public void onMessage(String string2) {
    }
    @Override
    public void onVolume(int n2) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceGain(n2);
        }
    }

    public short[] readMixedSamples(int n2) {
        short[] arrs = new short[n2];
        if (LiveVoiceAudition.mixedBuffer != null && LiveVoiceAudition.mixedBuffer.read(arrs, n2) > 0) {
            return arrs;
        }
        return null;
    }
    @Override
    public void onRemoteData(short[] arrs, int n2) {
    }
    @Override
    public void onConnected() {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceMute();
        }
    }

    public short[] readRemoteSamples(int n2) {
        short[] arrs = new short[n2];
        if (LiveVoiceAudition.remoteSpeakerBuffer != null && LiveVoiceAudition.remoteSpeakerBuffer.read(arrs, n2) > 0) {
            return arrs;
        }
        return null;
    }

    @Override
    public void onNetworkQuality(int n2) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceLevel(n2);
        }
    }

    public void releaseAudition() {
        Logger2.debug("LiveBroadcastVoiceAudition release  ");
        // Cleared first so the run loop exits on its next check and releases its track.
        LiveVoiceAudition.running = false;
        this.released = true;

        synchronized (LiveVoiceAudition.class) {
            if (asmrProcessor != null) {
                asmrProcessor.release(asmrHandle);
                // Nulling lets the next startAudition create and init a fresh processor.
                asmrProcessor = null;
            }
        }

        synchronized (this.consoleLock) {
            if (soundConsole != null) {
                soundConsole.releaseSC();
                // With soundConsole null, onPlayData skips console processing.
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
    public void onSynchroInfo(byte[] arrby) {
    }

    public void renewToken(String string2) {
        Logger2.info("LiveBroadcastVoiceAudition renewToken");
        if (this.voiceEngine != null) {
            this.voiceEngine.renewToken(string2);
        }
    }

    @Override
    public void onSpeakerInfo(AudioSpeakerInfo[] arraudioSpeakerInfo, int n2) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onSpeakerInfo(arraudioSpeakerInfo, n2);
        }
    }

    public void setAsmrDirection(int n2) {
        if (asmrProcessor != null) {
            asmrProcessor.setDiraction(asmrHandle, n2);
        }
    }

    @Override
    public void onUserJoin(long l2, String string2, boolean bl2) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceSync(l2, bl2);
        }
    }

    public void setAsmrDistance(float f2) {
        if (asmrProcessor != null) {
            asmrProcessor.setDistance(asmrHandle, f2);
        }
    }

    public void setAsmrEnabled(boolean bl2) {
        asmrEnabled = bl2;
    }

    public void setAsmrRotate(boolean bl2, boolean bl3) {
        if (asmrProcessor != null) {
            asmrProcessor.setRotate(LiveVoiceAudition.asmrHandle, bl2, bl3);
        }
    }

    @Override
    public void onError(int n2) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onError(n2);
        }
    }
    @Override
    public void onStop() {
    }
    @Override
    public void onFinish() {
    }
    @Override
    public void onUserLeave(long l2, String string2) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceBuffer(l2);
        }
    }

    public void setConnectListener(LiveBroadcastEngine.VoiceDataListener voiceDataListener) {
        Logger2.debug("LiveBroadcastVoiceAudition setConnectListener listener = " + voiceDataListener);
        LiveVoiceAudition.connectListener = voiceDataListener;
    }
    @Override
    public void onUserUpdate(long l2, String string2) {
        Logger2.debug("LiveBroadcastVoiceAudition onOtherJoinChannelSuccess uid = " + l2);
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceOffset(l2);
        }
    }

    public void setConnectMode(boolean bl2) {
        if (this.voiceEngine != null) {
            this.voiceEngine.setConnectMode(bl2, false);
        }
    }

    @Override
    public void onStatus(int n2) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceRoute(n2);
        }
    }

    public void setConnectSingMode(boolean bl2) {
        if (this.voiceEngine != null) {
            this.voiceEngine.setConnectSingMode(bl2);
        }
    }

    @Override
    public void run() {
        if (LiveVoiceAudition.localTrack == null) {
            LiveVoiceAudition.localTrack = this.createAudioTrack();
            if (LiveVoiceAudition.localTrack == null) {
                // Returning here leaves running false and skips the cleanup in finally.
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
        short[] arrs = new short[this.frameLength];
        short[] arrs2 = new short[this.frameLength * 2];
        try {
            while (LiveVoiceAudition.running && !this.released) {
                // Sleeps 5 ms when no input is buffered instead of spinning.
                int n2 = inputBuffer != null ? inputBuffer.read(arrs, this.frameLength) : 0;
                if (n2 <= 0) {
                    Thread.sleep(5L);
                    continue;
                }
                // Each mono frame becomes frameLength * 2 interleaved stereo samples, either
                // spatialised by ASMR or duplicated.
                synchronized (LiveVoiceAudition.class) {
                    if (asmrEnabled && asmrProcessor != null) {
                        asmrProcessor.process(asmrHandle, arrs, this.frameLength, arrs2);
                    } else {
                        this.duplicateMonoToStereo(arrs, arrs2, this.frameLength);
                    }
                }
                // Every frame goes to mixedBuffer for mixMusicAndVoice. Local playback
                // additionally needs both singEnabled and playbackEnabled.
                mixedBuffer.write(arrs2, this.frameLength * 2);
                if (LiveVoiceAudition.localTrack == null || !singEnabled || !playbackEnabled) {
                    continue;
                }
                LiveVoiceAudition.localTrack.write(arrs2, 0, this.frameLength * 2);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            Logger2.debug("LiveBroadcastVoiceAudition run finally  ");
            // Only the local track is torn down; remoteTrack stays in its static field and is
            // reused by the next run.
            if (LiveVoiceAudition.localTrack != null) {
                LiveVoiceAudition.localTrack.stop();
                LiveVoiceAudition.localTrack.release();
                LiveVoiceAudition.localTrack = null;
            }

            // inputBuffer is released and nulled, so startAudition must create a new one before
            // the loop runs again.
            inputBuffer.clear();
            inputBuffer.release();
            inputBuffer = null;
        }
    }

    @Override
    public void onStreamInfo(long l2, String string2, int n2, int n3) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceStats(l2, n2, n3);
        }
    }

    public void setVolumeCallbackInterval(int n2) {
        if (this.voiceEngine != null) {
            this.voiceEngine.setConnectVolumeCallbcakTime(n2);
        }
    }

    public void setSingEnabled(boolean bl2) {
        singEnabled = bl2;
    }

    @Override
    public void onLevel(int n2) {
        if (LiveVoiceAudition.connectListener != null) {
            LiveVoiceAudition.connectListener.onVoiceQuality(n2);
        }
    }

    public void setMusicDecoder(String string2) {
        Logger2.debug("LiveBroadcastVoiceAudition setMusicDecoder musicPath = " + string2);
        if (this.voiceEngine != null) {
            this.voiceEngine.setMusicDecoder(string2);
        }
    }

    public void setMusicDelaySlices(int n2) {
        Logger2.debug("LiveBroadcastVoiceAudition setMusicDelaySlices delaySlices = " + n2);
        if (this.voiceEngine != null) {
            this.voiceEngine.setMusicDelaySlices(n2);
        }
    }

    public void setMusicPosition(long l2) {
        if (this.voiceEngine != null) {
            this.voiceEngine.setMusicPosition(l2);
        }
    }

    public long getMusicOffset() {
        return 0L;
    }

    public void setMusicStatus(boolean bl2) {
        Logger2.debug("LiveBroadcastVoiceAudition setMusicStatus isMusicStatus = " + bl2);
        if (this.voiceEngine != null) {
            this.voiceEngine.setMusicStatus(bl2);
        }
    }

    public void addRtmpPushUrlWithSize(String string2, int n2, int n3, int n4) {
        if (this.voiceEngine != null) {
            this.voiceEngine.addRtmpPushStreamUrl(string2, n2, n3, n4);
        }
    }

    public void setMusicVolume(float f2) {
        Logger2.debug("LiveBroadcastVoiceAudition setMusicVolume volume = " + f2);
        if (this.voiceEngine != null) {
            this.voiceEngine.setMusicVolume(f2);
        }
    }

    public void setSingListener(LiveBroadcastEngine.AudioListener audioListener) {
        Logger2.debug("LiveBroadcastVoiceAudition setSingListener NULL");
    }
}
