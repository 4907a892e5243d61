/*
 * Base audio engine whose methods all do nothing. Subclasses override what they support. Getters
 * return fixed placeholder values (0, -1, false or null), so a caller can't tell an unsupported
 * query from a real result without knowing the subclass.
 */
package audio.engine;

import android.content.Context;

public abstract class AudioEngine {
    /**
     * Static, so it is one flag shared by every engine instance; nothing in this class reads or
     * writes it.
     */
    public static boolean isLeaveChannel;

    public void setEngineListener(AudioEngineListener audioEngineListener){}

    /**
     * Takes every setup option in one call, including a signature byte array and a token; the base
     * version ignores them all.
     */
    public void initEngine(Context context,boolean pcallType,boolean manualConfigure,String channetId, String appID, int engineMode,byte[] sign,boolean a8key,boolean playSoundReturn,String token,long linkUid,String soundEnhance){
    }

    public void liveEngineRelease(){}

    public void initLZSoundConsole(){}

    public void releaseLZSoundConsole(){}

    public void setStrength(float score){}

    /**
     * Placeholder 0 until a subclass reports a real volume.
     */
    public float getSingMusicVolume(){
        return 0;
    }

    public void setCallListener(AudioEngineListener audioEngineListener){}

    public void renewToken(String token){}

    public void joinLiveChannel(String newToken,int userID){}

    public void leaveLiveChannel(){}

    public void headsetStatusChanged(boolean a8Key) {}

    public void setSingEffectOn(boolean on){}

    public void setSingEffectDecoder(String data){}

    public void setVoiceVolume(float volume){}

    public void setMusicVolume(float volume){}

    public void setMusicDecoder(String decoder){}

    public void setConnectMode(boolean pcallType, boolean bool){}

    public void setLowLatencyMode(boolean b) {}

    public void setBroadcastMode(boolean isBroadcastMode) {}

    public void setMusicPosition(long position) {}

    public void setMusicDelaySlices(int delaySlices){}

    public void setMusicStatus(boolean status){}

    /**
     * Placeholder null, so callers must handle a missing version string.
     */
    public String getSdkVersion() {
        return null;
    }

    public void sendSynchroInfo(byte[] bytes) {}

    /**
     * The three audio-effect methods return -1 here, the same value a subclass might use for
     * failure.
     */
    public int pauseAudioEffectPlaying() {return -1;}

    public int resumeAudioEffectPlaying() {return -1;}

    public int startAudioEffectPlaying(String path) { return -1;}

    public boolean isSpeakerMode() {return false;}
    public boolean isMusicPlaying(){return false;}
    public boolean isEarMonitoring() {return false;}
    public void setEarMonitor(boolean enable){}
    /**
     * -1 stands for "no engine handle" in the base class.
     */
    public long getEngineHandle(){return -1l;}
    public void addRtmpPushStreamUrl(String rtmpUrl,int w,int h,int fps){}
    /**
     * Overload that passes all stream settings as one EncoderConfig instead of separate URL, size
     * and frame-rate values.
     */
    public void addRtmpPushStreamUrl(EncoderConfig encoderConfig){}
    public void removeRtmpPushStreamUrl(){}
    public void muteLocalVoice(boolean mute){}

    /**
     * 麦唱静音
     */
    public void muteSocoalLocalVoice(boolean mute){}

    public void setConnectVolumeCallbcakTime(int time){}
    public void muteALLRemoteVoice(boolean isAllMute) {}

    public void setSingRoles(boolean isone){}

    public void setMusicPitchOpen(boolean open){}

    public void setMusicPitch(int pitch){}

    /**
     * Placeholder length 0 when no subclass supplies one.
     */
    public long getMusicLength(){return 0;}

    public void setConnectSingMode(boolean isRecPlay){}

}
