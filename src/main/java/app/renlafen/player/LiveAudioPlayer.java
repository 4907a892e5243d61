/*
 * Declares the abstract contract for a live audio player and defines no behavior of its own.
 * Subclasses supply playback control (prepare, stop, reset, pause, seek, looping, mute) and state
 * queries for readiness, playing, position and duration. They also take source, output and audio
 * paths, recording and voice processing settings such as echo cancellation, noise suppression,
 * pitch, gains, console type and vocoder style, and raw data writes. Listeners are registered
 * here, and the status listener interface is nested at the end.
 */
package app.renlafen.player;

import com.dorvinia.lizhifm.renlafen.internal.RenlaFenBasePlayer;
import com.dorvinia.lizhifm.liveutilities.JNIChannelVocoder;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole;

import app.live.interactive.ChannelConfig;

public abstract class LiveAudioPlayer {
    public abstract void prepare();

    public abstract void stop();

    public abstract void reset();

    public abstract boolean isReady();

    public abstract boolean isPlaying();

    public abstract void setLooping(boolean isPlaying);

    public abstract void setMuted(boolean muted);

    public abstract long getPosition();

    public abstract long getDuration();

    public abstract void setPaused(boolean paused);

    public abstract void setEventListener(ChannelConfig channelConfig);

    public abstract void musicStatusChanged(boolean preload);

    public abstract void setSourcePath(String outputPath);

    public abstract void setRecording(boolean cancel);


    public abstract void setEchoCancel(boolean echoCancel);

    public abstract void setNoiseSuppression(boolean noiseSuppression);

    /**
     * Takes raw bytes; the contract fixes no sample format or length, so each subclass decides how
     * the bytes are read.
     */
    public abstract void writeData(byte[] inputData);

    public abstract void setOutputPath(String outputPath);


    public abstract void setLoopEnabled(boolean loopEnabled);

    /**
     * Two kinds of listener are registered separately: an EngineEventListener here and the nested
     * PlayerStatusListener below.
     */
    public abstract void setAudioCallback(EngineEventListener audioCallback);


    public abstract void setStatusListener(PlayerStatusListener statusListener);

    // audio playback path
    public abstract void setAudioPath(String audioPath);

    public abstract void setPitch(int pitch);

    public abstract void setPlaybackVolume(float volume);

    // seek to position
    public abstract void seekTo(long position);

    /**
     * Microphone and playback gains are separate floats, so a subclass can scale input and output
     * independently.
     */
    public abstract void setMicGain(float gain);

    public abstract void setPlaybackGain(float gain);

    // sound console type
    public abstract void setConsoleType(LZSoundConsole.LZSoundConsoleType consoleType);

    // Voice style
    public abstract void setVoiceStyle(JNIChannelVocoder.VocoderType vocoderType, String stylePath);


    /**
     * Reports status as RenlaFenBasePlayer.PlayerStatusInternal values and is registered
     * through setStatusListener.
     */
    public interface PlayerStatusListener {
        void onStatusChanged(RenlaFenBasePlayer.PlayerStatusInternal status);
    }

}
