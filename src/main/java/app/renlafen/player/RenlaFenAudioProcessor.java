/*
 * Runs a live voice mixing engine. A caller feeds microphone PCM to processInput, which passes
 * each 1024-sample frame through the voice filters and gain and may echo it to a mono monitor
 * track. It then mixes the music and effect players into an interleaved stereo frame queued in
 * playbackBuffer, and folds that mix's left channel into the voice returned to the caller unless
 * suppressed. The thread's run loop drains playbackBuffer to a stereo AudioTrack. startProcessing
 * must come first, and input is ignored until run sets running; release stops the loop.
 */
package app.renlafen.player;

import android.media.AudioTrack;

import com.dorvinia.lizhifm.liveutilities.JNIChannelVocoder;
import com.dorvinia.lizhifm.record.audiomixerclient.AudioController;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole;

import util.log.Logger2;
import app.audio.buffer.PcmBuffer;
import app.audio.effect.AudioDsp;
import app.audio.effect.EqualizerEffect;
import app.audio.effect.MusicPlayer;
import app.audio.effect.PitchShiftFilter;
import app.audio.effect.SoundConsoleEffect;
import app.audio.effect.VocoderEffect;

public class RenlaFenAudioProcessor extends Thread {

    /**
     * Sizes below count 16-bit samples: frameSize is one mono voice frame, and a music frame is
     * frameSize * channelCount interleaved samples, 2048.
     */
    public final int sampleRate  = 44100;
    public final int channelCount  = 2;
    public final int frameSize = 1024;
    /**
     * maxMusicChannels caps channels.count; maxFilters caps the voice chain, and addMusicFilters
     * also compares it with the channel count.
     */
    public final int maxMusicChannels = 4;
    public final int maxFilters = 4;

    public MusicPlayer musicPlayer;        //伴奏音乐
    public MusicPlayer effectPlayer;       //音效
    public PitchShiftFilter musicPitchFilter;
    public LZSoundConsole.LZSoundConsoleType soundConsoleType = LZSoundConsole.LZSoundConsoleType.Sweet;

    public EqualizerEffect equalizer;
    public VocoderEffect vocoder;
    public SoundConsoleEffect soundConsoleEffect;
    /**
     * Has no source controller; only its filters and volume are used, applied to microphone frames
     * in processInput.
     */
    public ChannelStrip voiceChain;

    /**
     * Both are created by the first processInput call: pendingInput gathers incoming samples until
     * a full frame is there, and processedOutput holds finished frames copied back to the caller.
     */
    public PcmBuffer processedOutput;
    public PcmBuffer pendingInput;

    /**
     * Receives frameSize * channelCount (2048) samples per strip read and is cleared before each
     * read, so a failed read mixes in silence.
     */
    public short[] musicBuffer = new short[4096];
    /**
     * Set true by run once the output track plays and false by release or when the loop ends;
     * processInput and processRemoteAudio ignore input while it is false.
     */
    public volatile boolean running = false;
    public boolean monitorEnabled = false;
    public boolean headsetConnected = false;
    public boolean vocalSuppressed = false;
    public boolean localMuted = false;
    public boolean remoteMuted = false;


    /**
     * frameBuffer holds the mono voice frame, mixBuffer the interleaved stereo music mix, and
     * monoBuffer the mix's left channel.
     */
    public short[] frameBuffer = new short[frameSize];
    public short[] mixBuffer = new short[frameSize * channelCount];
    public short[] monoBuffer = new short[frameSize];


    public AudioTrack monitorTrack;

    public EngineEventListener callback;

    /**
     * Carries mixed stereo frames from processInput to the run loop; the loop releases and nulls
     * it when it ends.
     */
    public PcmBuffer playbackBuffer = new PcmBuffer(1024 * 200);


    /**
     * Forwards the end of the backing music to the registered listener; position updates are
     * ignored.
     */
    public MusicPlayer.PlayerCallback musicPlayerCallback = new MusicPlayer.PlayerCallback() {
        @Override
        public void onPosition(long positionMs) {
        }

        @Override
        public void onEnd() {
            if (callback != null) {
                callback.onMusicPlayFinished();
            }
        }
    };

    /**
     * Forwards the end of an effect to the listener; the effect player reports separately from the
     * music player.
     */
    public MusicPlayer.PlayerCallback effectPlayerCallback = new MusicPlayer.PlayerCallback() {
        @Override
        public void onPosition(long positionMs) {
        }

        @Override
        public void onEnd() {
            if (callback != null) {
                callback.onAudioEffectFinished();
            }
        }
    };

    /**
     * Holds the music and effect strips in the order added; count is the number of filled slots.
     */
    private static class ChannelList {

        private int count = 0;
        private ChannelStrip[] strips = new ChannelStrip[4];
    }


    /**
     * One mixer input whose gain is volume * scale, where callers set volume and scale is fixed
     * per strip; filters are run in slot order up to filterCount.
     */
    private static class ChannelStrip {

        private AudioController.AudioSource controller;
        private float volume = 1.0f;
        private float scale = 1.0f;
        private int filterCount;
        private AudioController.AudioFilter[] filters;
        private boolean enabled  = false;

        private ChannelStrip(AudioController.AudioSource controller) {
            this.filters = new AudioController.AudioFilter[4];
            this.controller = controller;
        }
    }

    public ChannelList channels;

    /**
     * No strips or filters are built here; startProcessing adds them before starting the thread.
     */
    public RenlaFenAudioProcessor() {
        channels = new ChannelList();
        this.musicPlayer = new MusicPlayer();
        this.musicPlayer.setPlayerCallback(this.musicPlayerCallback);
        this.effectPlayer = new MusicPlayer();
        this.effectPlayer.setPlayerCallback(this.effectPlayerCallback);
        this.voiceChain = new ChannelStrip(null);
    }


    /**
     * Appends one pitch filter at pitch 0 and keeps it in musicPitchFilter so setMusicPitch can
     * change it later; the guard checks the channel list's count against maxFilters.
     */
    private void addMusicFilters(ChannelStrip channelStrip, ChannelList channelList) {
        Logger2.info("RenlaFenAudioProcessor addMusicFilters");

        if (channelList.count >= maxFilters) {
            Logger2.error("RenlaFenAudioProcessor filters added already up to max %d", maxFilters);
            return;
        }

        this.musicPitchFilter = new PitchShiftFilter(sampleRate, 1);
        musicPitchFilter.setPitch(0);
        channelStrip.filters[channelStrip.filterCount++] = this.musicPitchFilter;

    }

    /**
     * Appends equalizer, vocoder and console effect in that order, which is the order processInput
     * runs them on each voice frame; the console starts with soundConsoleType.
     */
    private void addVoiceFilters() {
        Logger2.info("RenlaFenAudioProcessor addVoiceFilters");
        if (this.voiceChain.filterCount == this.maxFilters) {
            Logger2.error("RenlaFenAudioProcessor filters added already up to max %d", maxFilters);
            return;
        }

        this.equalizer = new EqualizerEffect(sampleRate);
        this.voiceChain.filters[voiceChain.filterCount++] = this.equalizer;
        this.vocoder = new VocoderEffect(sampleRate);
        this.voiceChain.filters[voiceChain.filterCount++] = this.vocoder;

        this.soundConsoleEffect = new SoundConsoleEffect(sampleRate, channelCount, frameSize);
        this.soundConsoleEffect.setConsoleType(soundConsoleType);
        this.voiceChain.filters[voiceChain.filterCount++] = this.soundConsoleEffect;
    }

    // Doubles the size until it reaches at least 20000
    public static int roundUpBufferSize(final int n) {
        // For a minimum of 3528 the steps are 3528, 7056, 14112 and 28224, which is returned;
        // values already at or above 20000 come back unchanged.
        return n < 20000 ? roundUpBufferSize(n * 2) : n;
    }

    /**
     * mono chooses the channel mask. True gives CHANNEL_OUT_MONO (4) for the voice monitor, false
     * gives CHANNEL_OUT_STEREO (12) for the music mix. Encoding 2 is 16-bit PCM. Returns null if
     * the size query fails or the track is not in STATE_INITIALIZED (1).
     */
    private AudioTrack createAudioTrack(boolean mono) {
        // Takes the platform minimum and grows it with roundUpBufferSize; the track uses stream
        // type 3 and mode 1 (MODE_STREAM), so it is fed by repeated write calls.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, mono ? 4 : 12, 2);
        if ((minBufferSize > 0) && (minBufferSize = roundUpBufferSize(minBufferSize)) > 0) {
            AudioTrack audioTrack = new AudioTrack(3, sampleRate, mono ? 4 : 12, 2, minBufferSize, 1);
            if (audioTrack.getState() != 1) {
                audioTrack.release();
                return null;
            }
            return audioTrack;
        }
        return null;
    }


    /**
     * Adds two strips, the music player with its pitch filter at full scale and then the effect
     * player at half scale, so count goes from 0 to 2 and strips[0] is the music strip.
     */
    private void addMusicChannel() {
        if (channels.count == maxMusicChannels) {
            Logger2.error("RenlaFenAudioProcessor addChannel already up to max %d", maxMusicChannels);
            return;
        }
        ChannelStrip channelStrip = new ChannelStrip(musicPlayer);
        addMusicFilters(channelStrip, channels);

        channelStrip.scale = 1.0f;
        channels.strips[channels.count++] = channelStrip;


        ChannelStrip effectStrip = new ChannelStrip(effectPlayer);
        effectStrip.scale = 0.5f;
        channels.strips[channels.count++] = effectStrip;
    }


    public void setMusicEnabled(boolean isMusicOn) {
        Logger2.info("RenlaFenAudioProcessor setMusicStatus isMusicOn = " + isMusicOn);
        if (this.musicPlayer != null) {
            this.musicPlayer.setEnabled(isMusicOn);
        }
    }

    /**
     * Sets every strip, so the effect strip follows at half: a volume of 0.8 gives music 0.8 and
     * effect 0.4.
     */
    public void setMusicVolume(float volume) {
        Logger2.info("RenlaFenAudioProcessor setMusicVolume volume = %f", volume);
        for (int i = 0; i < this.channels.count; i++) {
            this.channels.strips[i].volume = volume;
        }
    }

    /**
     * Applies fixed equalizer and console band gains whatever the type, then the type itself;
     * soundConsoleType is not updated, and each step skips filters not yet created.
     */
    public void setSoundConsole(LZSoundConsole.LZSoundConsoleType type) {
        Logger2.info("RenlaFenAudioProcessor setSoundConsole type = %s", type);
        if (this.equalizer != null) {
            this.equalizer.setBandGains(new float[]{-12.0f, 0.0f, 0.0f, 1.0f, 2.0f, 2.0f, 1.0f, -2.0f, -9.0f, -12.0f});
        }
        if (this.soundConsoleEffect != null) {
            this.soundConsoleEffect.setBandGains(new float[]{0.0f, 0.5f, 1.0f, 0.5f, 0.0f, 0.2f, 1.0f, 0.1f, 0.5f});
        }


        if (this.soundConsoleEffect != null) {
            this.soundConsoleEffect.setConsoleType(type);
        }

    }

    public void setStrength(float strength) {
        Logger2.info("RenlaFenAudioProcessor setStrength strength = %f", strength);
        if (this.vocoder != null) {
            this.vocoder.setStrength(strength);
        }
    }

    /**
     * Resets the equalizer to the same fixed band gains as setSoundConsole before changing the
     * vocoder style.
     */
    public void setStyle(JNIChannelVocoder.VocoderType style, String stylePath) {
        Logger2.info("RenlaFenAudioProcessor setStyle style = %s", style);
        if (this.equalizer != null) {
            this.equalizer.setBandGains(new float[]{-12.0f, 0.0f, 0.0f, 1.0f, 2.0f, 2.0f, 1.0f, -2.0f, -9.0f, -12.0f});
        }
        if (this.vocoder != null) {
            this.vocoder.setStyle(style, stylePath);
        }
    }

    public void setVoiceMonitor(boolean isMonitor) {
        Logger2.info("RenlaFenAudioProcessor setVoiceMonitor isMonitor = %b", isMonitor);
        this.monitorEnabled = isMonitor;
    }

    public void setVoiceVolume(float volume) {
        Logger2.info("RenlaFenAudioProcessor setVoiceVolume volume = %f", volume);
        if (this.voiceChain != null) {
            this.voiceChain.volume = volume;
        }
    }

    /**
     * Reports strips[0], the music strip; the effect strip holds the same value after
     * setMusicVolume.
     */
    public float getMusicVolume() {
        if (this.channels != null) {
            return this.channels.strips[0].volume;
        }
        return 0.0f;
    }

    public long getMusicPosition() {
        if (this.musicPlayer != null) {
            return this.musicPlayer.getPosition();
        }
        return 0L;
    }

    public long getMusicDuration() {
        if (this.musicPlayer != null) {
            return this.musicPlayer.getDuration();
        }
        return 0L;
    }

    public void setHeadsetConnected(boolean isHeadset) {
        Logger2.info("RenlaFenAudioProcessor headsetStatusChanged isHeadset = %b", isHeadset);
        this.headsetConnected = isHeadset;
    }

    /**
     * Strips and filters are built before start, so the thread and processInput find them in
     * place.
     */
    public void startProcessing() {
        addMusicChannel();
        addVoiceFilters();
        start();
    }

    public boolean isEffectPlaying() {
        if (this.effectPlayer != null) {
            return this.effectPlayer.isPlaying();
        }
        return false;

    }

    public boolean isMusicPlaying() {
        if (this.musicPlayer != null) {
            return this.musicPlayer.isPlaying();
        }
        return false;
    }

    public void setRemoteVoiceMuted(boolean isMuted) {
        Logger2.info("RenlaFenAudioProcessor muteAllRemoteVoice isMuted = %b", isMuted);
        this.remoteMuted = isMuted;
    }

    public void setLocalVoiceMuted(boolean isMuted) {
        Logger2.info("RenlaFenAudioProcessor muteLocalVoice isMuted = %b", isMuted);
        this.localMuted = isMuted;
    }

    /**
     * Returns processed audio in place in data and processes at most one frame per call;
     * synchronized keeps it from overlapping release or the run loop's cleanup.
     */
    public synchronized void processInput(short[] data, int length) {
        if (data == null || length <= 0) {
            return;
        }
        if (!this.running) {
            return;
        }
        if (this.localMuted) {
            AudioDsp.silence(data);
        }
        // The silent frame makes output lag input by one frame: a first call with 1024 samples
        // leaves 2048 buffered, the silent frame is processed and returned, and the real samples
        // wait for the next call.
        if (this.pendingInput == null) {
            this.pendingInput = new PcmBuffer(this.frameSize * this.channelCount);
            this.processedOutput = new PcmBuffer(this.frameSize * this.channelCount);
            // Prime with one silent frame
            this.pendingInput.write(new short[this.frameSize], this.frameSize);
        }
        this.pendingInput.write(data, length);

        // Processes only when a whole frame is buffered; otherwise data is filled from frames
        // finished earlier.
        if (this.pendingInput.available() >= this.frameSize) {
            AudioDsp.silence(this.frameBuffer);
            this.pendingInput.read(this.frameBuffer, this.frameSize);

            for (int i = 0; i < this.voiceChain.filterCount; i++) {
                this.voiceChain.filters[i].process(this.frameSize, this.frameBuffer);
            }

            // Voice gain comes after all filters and before monitoring and music mixing.
            AudioDsp.applyGain(this.frameBuffer, this.voiceChain.volume, this.frameSize);

            // Monitoring needs a headset. The mono track is created on first use; if creation
            // returns null, the next frame tries again, and an IllegalStateException does not
            // abort the frame.
            if (this.monitorEnabled && this.headsetConnected) {
                try {
                    if (this.monitorTrack == null) {
                        this.monitorTrack = createAudioTrack(true);
                        if (this.monitorTrack != null) {
                            this.monitorTrack.play();
                        }
                    }
                    if (this.monitorTrack != null) {
                        this.monitorTrack.write(this.frameBuffer, 0, this.frameSize);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            AudioDsp.silence(this.mixBuffer);
            for (int i = 0; i < this.channels.count; i++) {
                ChannelStrip channelStrip = this.channels.strips[i];

                // Inactive strips add nothing; for an active strip whose read fails, its filters
                // are skipped and the cleared buffer mixes in silence.
                if (channelStrip.controller.isActive()) {
                    AudioDsp.silence(this.musicBuffer);
                    if (channelStrip.controller.readSamples(this.frameSize * this.channelCount, this.musicBuffer)) {
                        for (int i2 = 0; i2 < channelStrip.filterCount; i2++) {
                            channelStrip.filters[i2].process(this.frameSize * this.channelCount, this.musicBuffer);
                        }
                    }
                    AudioDsp.mix(this.mixBuffer, this.musicBuffer, channelStrip.volume * channelStrip.scale, this.frameSize * this.channelCount);
                }
            }
            // The stereo mix goes to the output thread whether or not it is also mixed into the
            // voice.
            if (this.playbackBuffer != null) {
                this.playbackBuffer.write(this.mixBuffer, this.frameSize * this.channelCount);
            }

            // Takes every even index, the left sample of each interleaved pair: indices 0, 2 and
            // so on up to 2046 for 1024 frames.
            for (int i = 0; i < this.frameSize; i++) {
                this.monoBuffer[i] = this.mixBuffer[i * 2];
            }

            // Music is left out of the returned voice only when there is no headset and vocals are
            // suppressed; with a headset it is mixed in.
            if (!this.headsetConnected) {
                if (this.vocalSuppressed) {
                    // Music is not mixed into the voice
                } else {
                    AudioDsp.mix(this.frameBuffer, this.monoBuffer, 1.0f, this.frameSize);
                }
            } else {
                AudioDsp.mix(this.frameBuffer, this.monoBuffer, 1.0f, this.frameSize);
            }
            this.processedOutput.write(this.frameBuffer, this.frameSize);
        }
        // Copies length samples of finished output back into the caller's array, overwriting the
        // input.
        this.processedOutput.read(data, length);
    }

    /**
     * Applies only the remote mute, by silencing data in place; otherwise remote audio is left
     * unchanged.
     */
    public void processRemoteAudio(short[] data, int length) {
        if (data == null || length <= 0) {
            return;
        }
        if (!this.running) {
            return;
        }
        if (this.remoteMuted) {
            AudioDsp.silence(data);
        }
    }

    /**
     * Clearing running ends the run loop, which then frees the output tracks and playbackBuffer;
     * the buffers are nulled under the same lock as processInput, which checks running first.
     */
    public synchronized void release() {
        Logger2.info("RenlaFenAudioProcessor release");
        this.running = false;

        if (this.musicPitchFilter != null) {
            this.musicPitchFilter.release();
            this.musicPitchFilter = null;
        }
        if (this.soundConsoleEffect != null) {
            this.soundConsoleEffect.release();
            this.soundConsoleEffect = null;
        }
        if (this.musicPlayer != null) {
            this.musicPlayer.release();
            this.musicPlayer = null;
        }
        if (this.effectPlayer != null) {
            this.effectPlayer.release();
            this.effectPlayer = null;
        }

        this.pendingInput = null;
        this.processedOutput = null;
    }

    /**
     * Owns the stereo output track for its whole life; if the track cannot be created, the thread
     * exits without setting running, so input stays ignored.
     */
    @Override
    public void run() {
        super.run();
        Logger2.info("RenlaFenAudioProcessor thread run");
        AudioTrack audioTrack = createAudioTrack(false);
        if (audioTrack == null) {
            Logger2.error("RenlaFenAudioProcessor fail to create music track");
            return;
        }

        audioTrack.play();

        this.running = true;
        short[] chunk = new short[1024];
        try {
            while (this.running) {

                // Drains up to 1024 samples per pass and sleeps 2 ms when nothing is queued,
                // instead of spinning.
                int read = this.playbackBuffer.read(chunk, 1024);
                if (read > 0) {
                    audioTrack.write(chunk, 0, read);
                } else {
                    Thread.sleep(2L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("RenlaFenAudioProcessor run exception = %s", e.toString());
        } finally {
            audioTrack.stop();
            audioTrack.release();
            // Locked so the monitor track and playbackBuffer are released while no processInput
            // call is using them.
            synchronized (this) {
                this.running = false;
                if (this.monitorTrack != null) {
                    this.monitorTrack.stop();
                    this.monitorTrack.release();
                    this.monitorTrack = null;
                }

                if (this.playbackBuffer != null) {
                    this.playbackBuffer.release();
                    this.playbackBuffer = null;
                }
            }
        }
        Logger2.info("RenlaFenAudioProcessor thread finish");
    }

    /**
     * Loads into the effect strip's player, which is mixed at half scale.
     */
    public void setEffectPath(String effectPath) {
        Logger2.info("RenlaFenAudioProcessor setEffectDecoder effectPath = %s", effectPath);
        if (this.effectPlayer != null) {
            this.effectPlayer.load(effectPath, null);
        }
    }

    public void setEffectEnabled(boolean isOn) {
        Logger2.info("RenlaFenAudioProcessor setEffectStatus isOn = %b", isOn);
        if (this.effectPlayer != null) {
            this.effectPlayer.setEnabled(isOn);
        }
    }


    public void setVocalSuppressed(boolean isSuppressed) {
        this.vocalSuppressed = isSuppressed;
    }

    public void setCallback(EngineEventListener callback) {
        this.callback = callback;
    }


    /**
     * Loads into the music strip's player, whose samples then pass through the pitch filter.
     */
    public void setMusicPath(String musicPath) {
        Logger2.info("RenlaFenAudioProcessor musicPath musicPath = %s", musicPath);
        if (this.musicPlayer != null) {
            this.musicPlayer.load(musicPath, null);
        }
    }

    /**
     * Has no effect before startProcessing, since the pitch filter is created there.
     */
    public void setMusicPitch(int pitch) {
        Logger2.debug("RenlaFenAudioProcessor setMusicPitch pitch = " + pitch);
        if (this.musicPitchFilter != null) {
            this.musicPitchFilter.setPitch(pitch);
        }
    }

    public void setMusicPosition(long position) {
        Logger2.info("RenlaFenAudioProcessor setMusicPosition position = %d", position);
        if (this.musicPlayer != null) {
            this.musicPlayer.seekTo(position);
        }
    }
}
