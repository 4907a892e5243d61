/*
 * Exposes a native sound console to Java: static native methods set decoders, music playback and
 * position, volumes, pitch and a vocoder strength, and most instance methods wrap one of them,
 * some adding a debug log. In the other direction, native code calls the instance methods at the
 * bottom with arrays of 16-bit samples. Each of those methods forwards its buffer to the one
 * listener held in a static field, so every instance delivers to whichever listener was set last.
 */
package com.dorvinia.lizhifm.rtcagora;

import util.log.Logger2;
import app.media.sdk.base.util.NativeLibLoader;
import audio.engine.AudioEngineListener;

public class AgoraRTCData extends Thread {

    static {
        // Runs once when the class is initialized, which the JVM does before any static native
        // method declared here can be invoked.
        NativeLibLoader.load("apm-agora");
    }

    /**
     * Static, so setEngineListener on any instance replaces the listener for all of them; while it
     * is null the data callbacks below drop their buffers.
     */
    public static AudioEngineListener engineListener;

    public static native void initLZSoundConsole();

    public static native void setLZSoundConsoleType(int type, String dir);

    public static native void setSingDecoder(String fileName, int delaySlices);


    public static native void setSingEffectDecoder(String fileName, int delaySlices);

    public static native void releaseLZSoundConsole();

    public static native void setLZVocoderStrength(float strength);

    public static native void agoraRegisterObserver(long handle);

    public static native void setSingMusicPosition(long posMs);

    public static native void setSingMusicOn(boolean on);

    public static native long getSingMusicDuration();

    public static native void setSingEffectOn(boolean on);

    public static native boolean getSingMusicOn();

    public static native void setSingMusicVolume(float volume);

    public static native void setSingVoiceVolume(float volume);

    public static native float getSingMusicVolume();

    public static native void muteAgoraLocalVoice(boolean mute);

    public static native void setMusicPitchSemiTones(int semiTones);

    public static native void setMusicPitchSemiTonesOpen(boolean open);

    public static native void agoraUploadMusic4Visitor(short[] music, int len);

    public static native void agoraUploadMusicRelease();


    /**
     * Most instance methods from here to setVoiceVolume call one static native method and pass
     * their argument through unchanged.
     */
    public long getMusicDuration() {
        return getSingMusicDuration();
    }

    public float getMusicVolume() {
        return getSingMusicVolume();
    }

    public boolean isMusicOn() {
        return getSingMusicOn();
    }

    public void muteLocalVoice(boolean isMute) {
        muteAgoraLocalVoice(isMute);
    }

    public void setEngineListener(AudioEngineListener listener) {
        Logger2.debug("AgoraRTCData setEngineListener listener = " + listener);
        engineListener = listener;
    }

    public void setMusicDecoder(String musicPath) {
        Logger2.debug("AgoraRTCData setMusicDecoder musicPath = " + musicPath);
        setSingDecoder(musicPath, musicPath.length());
    }

    public void setMusicDelaySlices(int delaySlices) {
        Logger2.debug("AgoraRTCData setMusicDelaySlices delaySlices = " + delaySlices);
    }

    public void setMusicPitch(int semiTones) {
        setMusicPitchSemiTones(semiTones);
    }

    public void enableMusicPitch(boolean enable) {
        setMusicPitchSemiTonesOpen(enable);
    }

    public void setMusicPosition(long posMs) {
        setSingMusicPosition(posMs);
    }

    public void setMusicStatus(boolean isMusicStatus) {
        Logger2.debug("LiveBroadcastVoiceConnectModule setMusicStatus isMusicStatus = " + isMusicStatus);
        setSingMusicOn(isMusicStatus);
    }

    public void setMusicVolume(float volume) {
        Logger2.debug("AgoraRTCData setMusicVolume volume = " + volume);
        setSingMusicVolume(volume);
    }

    public void setVocoderStrength(float strengthLevel) {
        setLZVocoderStrength(strengthLevel);
    }

    public void setVoiceVolume(float volume) {
        Logger2.debug("AgoraRTCData setVoiceVolume volume = " + volume);
        setSingVoiceVolume(volume);
    }


    //jni回调java播放伴奏音与人声的混合音音频数据
    public void localSpeakerData(short[] array, int size) {
        // Reading the static field once into a local keeps the null check and the call on the same
        // object even if setEngineListener changes the field between them; the other callbacks
        // repeat this pattern.
        AudioEngineListener listener = engineListener;
        if (listener != null) {
            listener.onPlayData(array, size);
        }
    }

    //jni回调java远端人声音频数据
    public void remoteSpeakerData(short[] array, int size) {
        AudioEngineListener listener = engineListener;
        if (listener != null) {
            listener.onSingData(array, size);
        }
    }

    public void singEffectFinished() {
        Logger2.debug("AgoraRTCData singEffectFinished !");
        // Carries no samples; the end of the effect is reported to the listener only through
        // onRecover.
        AudioEngineListener listener = engineListener;
        if (listener != null) {
            listener.onRecover();
        }
    }

    //jni回调java远端混合音频数据
    public void singMixData(short[] array, int size) {
        AudioEngineListener listener = engineListener;
        if (listener != null) {
            listener.onRemoteData(array, size);
        }
    }

    //jni回调java伴奏音乐音频数据
    public void singMusicData(short[] array, int size) {
        AudioEngineListener listener = engineListener;
        if (listener != null) {
            listener.onMixData(array, size);
        }
    }
}
