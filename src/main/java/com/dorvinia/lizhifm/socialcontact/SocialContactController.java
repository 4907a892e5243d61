/*
 * Wraps an AudioEngine and a RecordHelper behind one object that forwards call, music, effect,
 * voice and recording settings to them, skipping any component that is null. The sdkType given to
 * the constructor selects the engine, and init must run after construction so the engine receives
 * the RecordHelper. setCallConnect tracks whether a call is up and switches both components
 * together, and release tears down the engine only for a non-default SDK type. An instance rebuilt
 * from a Parcel carries only the six primitive settings and no engine or recorder, so every
 * forwarding method on it does nothing.
 */
package com.dorvinia.lizhifm.socialcontact;

import android.content.Context;
import android.media.AudioManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorvinia.lizhifm.record.recordutilities.JNIFFmpegDecoder;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole;

import sdk.platform.AppContext;
import util.log.Logger2;
import sdk.audio.core.config.EngineFactory;
import sdk.audio.core.engine.AudioEngine;
import sdk.audio.core.engine.RecordHelper;
import sdk.audio.core.engine.VoiceDataListener;

public class SocialContactController implements Parcelable
{
    public enum ConnectSDKType
    {
        AGORA, ZEGO
    };

    /**
     * These three values and the three flags below make up the whole parceled state; writeToParcel
     * and the Parcel constructor must keep the same order.
     */
    public int bufferSize = 2048;
    public int sampleRate = 44100;
    public int channels = 2;

    /**
     * Cached so setCallConnect can reapply it to the engine right after a call starts.
     */
    public boolean headsetWired = false;
    public boolean selfEffectOn = false;
    /**
     * Changed only by setCallConnect, which uses it to ignore repeated connect or disconnect
     * requests.
     */
    public boolean callConnected = false;

    public AudioEngine audioEngine = null;
    public RecordHelper recordHelper = null;

    /**
     * Chosen at construction and also decides in release whether the engine is torn down.
     */
    public int sdkType = EngineFactory.DEFAULT_SDK_TYPE;

    // //////////////// Creation & Parcelable //////////////////

    public static final Parcelable.Creator<SocialContactController> CREATOR = new Parcelable.Creator<SocialContactController>()
    {
        public SocialContactController createFromParcel(Parcel in)
        {
            return new SocialContactController(in);
        }

        public SocialContactController[] newArray(int size)
        {
            return new SocialContactController[size];
        }
    };

    /**
     * construct from external parcel
     */
    public SocialContactController(Parcel in)
    {
        // Reads in exactly the order writeToParcel writes. audioEngine and recordHelper stay null
        // and sdkType stays the default, so this instance forwards nothing.
        bufferSize = in.readInt();
        sampleRate = in.readInt();
        channels = in.readInt();

        headsetWired = in.readByte() != 0;
        selfEffectOn = in.readByte() != 0;
        callConnected = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(bufferSize);
        out.writeInt(sampleRate);
        out.writeInt(channels);

        // Booleans go out as single bytes, 1 or 0, and are read back as != 0.
        out.writeByte((byte) (headsetWired ? 1 : 0));
        out.writeByte((byte) (selfEffectOn ? 1 : 0));
        out.writeByte((byte) (callConnected ? 1 : 0));
    }

    // //////////////// end Creation & Parcelable //////////////////

    public SocialContactController(int sdkType)
    {
        this.sdkType = sdkType;
        audioEngine = new AudioEngine(this.sdkType);
        recordHelper = new RecordHelper();
        // Applies to the thread that runs this constructor.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    }

    public void setSelfEffectPath(String path, SocialContactAudioData.EffectPlayerType effectPlayerType)
    {
        Logger2.debug("SocialContactEngine setSelfEffectPath selfEffectPath = " + path);
        // The path is set and any running self effect is stopped, so the new path plays only after
        // onSelfEffectStatusChanged(true). effectPlayerType is not passed on.
        if (audioEngine != null) {
            audioEngine.setSelfEffectPath(path);
            audioEngine.stopSelfEffect();
        }
    }
    
    public void setSingRoles(boolean isBroadcaster)
    {
        Logger2.log("SocialContactController setSingRoles isBroadcaster = " + isBroadcaster);
        if (audioEngine != null) {
            audioEngine.setSingRoles(isBroadcaster);
        }
    }

    public void setSoundConsole(LZSoundConsole.LZSoundConsoleType style, String path)
    {
        Logger2.log("SocialContactController setSoundConsole type = " + style);
        if (audioEngine != null)
        {
            audioEngine.setSoundConsole(style, path);
        }
    }

    public void setVoiceDataListener(VoiceDataListener listener)
    {
        // The same listener goes to both the engine and the recorder; passing null, as
        // SocialContactEngine.release does, clears both.
        Logger2.log("SocialContactController setVoiceDataListener");
        if (audioEngine != null)
        {
            audioEngine.setVoiceDataListener(listener);
        }
        
        if (recordHelper != null)
        {
            recordHelper.setVoiceDataListener(listener);
        }
    }

    public void setVoiceVolume(float volume)
    {
        Logger2.debug("SocialContactController setVoiceVolume volume = " + volume);
        if (audioEngine != null)
        {
            audioEngine.setVoiceVolume(volume);
        }
    }

    public void setRecordPath(String filePath)
    {
        if (recordHelper != null)
        {
            recordHelper.setRecordPath(filePath);
        }
    }

    public void startRecorder()
    {
        if (recordHelper != null)
        {
            recordHelper.startRecord();
        }
    }

    public float getVoiceLevel()
    {
        if (audioEngine != null)
        {
            return audioEngine.getVoiceLevel();
        }
        return 0;
    }

    public long getVoicePosition()
    {
        if (audioEngine != null)
        {
            return audioEngine.getVoicePosition();
        }
        return 0;
    }
    
    public long getMusicPosition()
    {
        if (audioEngine != null)
        {
            return audioEngine.getMusicPosition();
        }
        return 0;
    }

    public void onHeadsetStatusChanged(boolean isheadset)
    {
        Logger2.log("SocialContactController headsetStatusChanged isheadset = " + isheadset);

        // The argument is only logged. The stored state comes from AudioManager's wired-headset
        // report, which needs AppContext to hold a context.
        AudioManager audioMgr = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        headsetWired = audioMgr.isWiredHeadsetOn();

        if (audioEngine != null)
        {
            audioEngine.setHeadsetWired(headsetWired);
        }
    }

    public void init()
    {
        Logger2.log("SocialContactController init  ");
        // Hands recordHelper to the engine, so it must come after the constructor has built both.
        if (audioEngine != null)
            audioEngine.init(recordHelper);
    }

    public boolean isRemoteMuted()
    {
        if (audioEngine != null)
            return audioEngine.isRemoteMuted();
        return false;
    }

    public boolean isLocalMuted()
    {
        return audioEngine != null ? audioEngine.isLocalMuted() : false;
    }

    public void muteAllRemoteVoice(boolean muted)
    {
        Logger2.log("SocialContactController muteALLRemoteVoice isMute = " + muted);
        if (audioEngine != null)
            audioEngine.muteAllRemoteVoice(muted);
    }

    public void muteLocalVoice(boolean muted)
    {
        Logger2.log("SocialContactController muteLocalVoice isMute = " + muted);
        if (audioEngine != null)
            audioEngine.muteLocalVoice(muted);
    }

    public void release()
    {
        Logger2.log("SocialContactController release finished");
        // With the default SDK type the engine is neither released nor nulled, so later calls
        // still reach it. recordHelper is never released here.
        if (sdkType != EngineFactory.DEFAULT_SDK_TYPE) {
            if (audioEngine != null)
            {
                audioEngine.release();
                audioEngine = null;
            }
        }

    }

    public void onSelfEffectStatusChanged(boolean effectOn)
    {
        Logger2.debug("SocialContactEngine selfEffectStatusChanged isSelfEffectOn = " + effectOn);
        if (audioEngine != null)
        {
            if (effectOn)
            {
                audioEngine.startSelfEffect();
            } else
            {
                audioEngine.stopSelfEffect();
            }
        }
    }

    public void sendSynchroInfo(byte[] info)
    {
        Logger2.log("SocialContactController sendSynchroInfo info.length() = " + info.length);
        if (audioEngine != null)
            audioEngine.sendSynchroInfo(info);
    }

    public void setAudioListener(SocialContactEngine.PlaybackListener audioListener)
    {
        Logger2.log("SocialContactController setAudioListener");
        if (audioEngine != null) {
            audioEngine.setAudioListener(audioListener);
        }
    }

    public void setCallConnect(boolean isCallConnect, Context context, String appId, int zegoID, byte[] cxt, String channel,
            int uid, String key)
    {
        // Acts only on a change of state: true while disconnected starts a call, false while
        // connected stops it, and repeated values do nothing.
        Logger2.log("SocialContactController setCallConnect isCallConnectStatus = " + isCallConnect);
        // Logs the state before this call changes it.
        Logger2.log("SocialContactController setCallConnect isCallConnect = " + callConnected);
        if (!callConnected && isCallConnect)
        {
            callConnected = isCallConnect;
            
            if (audioEngine != null)
            {
                Logger2.log("SocialContactController switchVoiceConnect zegoID = " + zegoID);
                // Connect mode is set before startConnect, and headsetWired is reapplied
                // afterwards so the engine holds the cached headset state once connected. appId
                // and key are passed in a different order than they arrive: key goes before
                // channel.
                audioEngine.setConnectMode(true);
                audioEngine.startConnect(context, appId, zegoID, cxt, key, channel, uid);
                audioEngine.setHeadsetWired(headsetWired);
            }

            if (recordHelper != null)
            {
                // The recorder is told after the engine so both see the call as started once this
                // method returns.
                recordHelper.onCallConnected();
            }
        }
        else if (callConnected && !isCallConnect)
        {
            callConnected = isCallConnect;
            
            if (audioEngine != null)
            {
                audioEngine.stopConnect();
            }

            if (recordHelper != null)
            {
                recordHelper.onCallDisconnected();
            }
        }
    }

    public void setPitch(int pitch)
    {
        if (audioEngine != null)
        {
            audioEngine.setPitch(pitch);
        }
    }

    public void setMonitor(boolean isMonitor)
    {
        Logger2.log("SocialContactController setMonitor isMonitor = " + isMonitor);
        if (audioEngine != null)
        {
            audioEngine.setMonitor(isMonitor);
        }
    }
    
    public void setEffectDecoder(String effectPath, SocialContactAudioData.EffectPlayerType effectPlayerType)
    {
        Logger2.log("SocialContactController setEffectDecoder effectPath = " + effectPath);
        if (audioEngine != null)
        {
            audioEngine.setEffectDecoder(effectPath, effectPlayerType);
        }
    }

    public void setEffectStatus(boolean isEffectOn)
    {
        Logger2.log("SocialContactController setEffectStatus isEffectStatus = " + isEffectOn);
        if (audioEngine != null)
        {
            audioEngine.setEffectStatus(isEffectOn);
        }
    }

    public void setRecordEnabled(boolean recordEnabled)
    {
        if (recordHelper != null)
            recordHelper.setRecordEnabled(recordEnabled);
    }

    public void setMusicDecoder(String musicPath, JNIFFmpegDecoder.AudioType musicType)
    {
        Logger2.log("SocialContactController setMusicDecoder musicPath = " + musicPath);
        if (audioEngine != null)
        {
            audioEngine.setMusicDecoder(musicPath, musicType);
        }
    }

    public void setMusicDelaySlices(int slices)
    {
        Logger2.log("SocialContactController setMusicDelaySlices delaySlices = " + slices);
        if (audioEngine != null)
        {
            audioEngine.setMusicDelaySlices(slices);
        }
    }
    
    public void setMusicPitch(int pitch)
    {
        if (audioEngine != null)
        {
            audioEngine.setMusicPitch(pitch);
        }
    }

    public void setMusicPitchOpen(boolean isOpen)
    {
        if (audioEngine != null)
        {
            audioEngine.setMusicPitchOpen(isOpen);
        }
    }
    
    public void setMusicPosition(long position) {
        if (audioEngine != null)
        {
            audioEngine.setMusicPosition(position);
        }
    }

    public void setMusicStatus(boolean musicOn)
    {
        Logger2.log("SocialContactController setMusicStatus isMusicStatus = " + musicOn);
        if (audioEngine != null) {
            // Music on/off goes to both the engine and the recorder so that playback and recording
            // switch together.
            audioEngine.setMusicStatus(musicOn);
        }

        if (recordHelper != null)
        {
            recordHelper.setMusicStatus(musicOn);
        }
    }

    public void setMusicVolume(float volume)
    {
        Logger2.log("SocialContactController setMusicVolume volume = " + volume);

        // Values above 10 are dropped silently; no lower bound is checked, so negative values
        // reach the engine.
        if (volume > 10) return;
        
        if (audioEngine != null) {
            audioEngine.setMusicVolume(volume);
        }
    }

}
