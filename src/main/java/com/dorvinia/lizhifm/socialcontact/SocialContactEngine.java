/*
 * Top-level facade that owns one SocialContactController and forwards each call to it after a null
 * check, logging most calls. The int constructor builds the controller with the given type, and
 * release drops it. init rebuilds it from controllerType if release has run, so init is the way
 * back after a release. The started flag is set by startProcess, cleared by release, and is the
 * only state written to a Parcel, so an engine rebuilt from a Parcel has no controller until init
 * is called.
 */
package com.dorvinia.lizhifm.socialcontact;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorvinia.lizhifm.record.recordutilities.JNIFFmpegDecoder;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole;

import util.log.Logger2;
import sdk.audio.core.config.EngineFactory;
import sdk.audio.core.engine.VoiceDataListener;

public class SocialContactEngine implements Parcelable
{

    
    public interface PcmCallback
    {
        void onAudioData(short[] data, int sampleRate);
    }

    /**
     * SocialContactAudioData calls these on the thread running readMusicData or readEffectData
     * while that thread holds musicLock or effectLock. Monitors are reentrant, so the listener may
     * call back into the same object on that thread, but other threads needing that lock wait
     * until the listener returns.
     */
    public interface PlaybackListener
    {
        void onVolumeChanged(float volume);

        void onMusicFinished();

        void onEffectFinished();

        /**
         * position is the decoder's position sampled before the slice is read, sent on every ninth
         * music slice.
         */
        void onMusicProgress(long position);
    }

    // ///////////Creation & Parcelable/////////////////

    public static final Parcelable.Creator<SocialContactEngine> CREATOR = new Parcelable.Creator<SocialContactEngine>()
    {
        public SocialContactEngine createFromParcel(Parcel in)
        {
            return new SocialContactEngine(in);
        }

        public SocialContactEngine[] newArray(int size)
        {
            return new SocialContactEngine[size];
        }
    };

    /**
     * construct from external parcel
     */
    public SocialContactEngine(Parcel in)
    {
        // Only started is restored. controller stays null and controllerType keeps the default.
        started = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeByte((byte) (started ? 1 : 0));
    }

    // ///////////end Creation & Parcelable////////////

    public SocialContactController controller = null;
    /**
     * Set by startProcess and cleared by release; nothing else here reads it.
     */
    public boolean started = false;
    public int controllerType = EngineFactory.DEFAULT_SDK_TYPE;

    public SocialContactEngine(int type)
    {
        controllerType = type;
        // Building the controller also raises the calling thread to urgent-audio priority.
        controller = new SocialContactController(controllerType);
        Logger2.debug("SocialContactEngine mSocialContactController = " + controller);
    }

    public void setSelfEffectPath(String sePath, SocialContactAudioData.EffectPlayerType effectPlayerType)
    {
        Logger2.debug("SocialContactEngine setSelfEffectPath selfEffectPath = " + sePath);
        if (controller != null)
        {
            controller.setSelfEffectPath(sePath, effectPlayerType);
        }
    }
    
    public void setSingRoles(boolean isBroadcaster)
    {
        Logger2.log("SocialContactEngine setSingRoles isBroadcaster = " + isBroadcaster);
        if (controller != null) {
            controller.setSingRoles(isBroadcaster);
        }
    }
    public void setSoundConsole(LZSoundConsole.LZSoundConsoleType style, String mode)
    {
        // style must be non-null because ordinal() is called before the controller check.
        Logger2.debug("SocialContactEngine setStyle style = %d", style.ordinal());
        Logger2.debug("SocialContactEngine setStyle modePath = %s", mode);
        if (controller != null)
        {
            controller.setSoundConsole(style, mode);
        }
    }

    public void setVoiceDataListener(VoiceDataListener listener)
    {
        Logger2.debug("SocialContactEngine setVoiceDataListener listener = " + listener);
        if (controller != null)
        {
            controller.setVoiceDataListener(listener);
        }
    }

    public void setVoiceVolume(float volume)
    {
        Logger2.debug("SocialContactEngine setVoiceVolume volume = " + volume);
        if (controller != null)
        {
            controller.setVoiceVolume(volume);
        }
    }

    public void startProcess()
    {
        // Sets started only once; a second call, or a call with no controller, returns early. It
        // starts nothing on the controller.
        if (controller == null)
        {
            return;
        } else if (started)
        {
            return;
        }

        Logger2.debug("SocialContactEngine startProcess !");

        started = true;
    }

    public void setRecordPath(String audiofile)
    {
        if (controller != null)
        {
            controller.setRecordPath(audiofile);
        }
    }

    public void startRecord()
    {
        if (controller != null)
        {
            controller.startRecorder();
        }
    }

    public void onConnectStatusChanged(Context context, boolean connect, String engineKey, int zegoID, byte[] cxt, String channel,
            int uid, String key)
    {
        // engineKey is handed to the controller as its appId argument.
        if (controller == null) return;
        Logger2.debug("SocialContactEngine connectStatusChanged isConnect = " + connect);

        controller.setCallConnect(connect, context, engineKey, zegoID, cxt, channel, uid, key);
    }

    public void onEffectStatusChanged(boolean isEffectOn)
    {
        Logger2.debug("SocialContactEngine effectStatusChanged isEffectOn = " + isEffectOn);
        if (controller != null)
            controller.setEffectStatus(isEffectOn);
    }

    public float getVoiceLevel()
    {
        if (controller != null)
        {
            return controller.getVoiceLevel();
        }
        return 0;
    }

    public SocialContactController getController()
    {
        return controller;
    }

    public long getVoicePosition()
    {
        if (controller != null)
        {
            return controller.getVoicePosition();
        }
        return 0;
    }
    
    public long getMusicPosition()
    {
        if (controller != null)
        {
            return controller.getMusicPosition();
        }
        return 0;
    }

    public void init(SocialContactController.ConnectSDKType type)
    {
        Logger2.debug("SocialContactEngine init ConnectSDKType = " + type);
        // The type argument is only logged. A controller dropped by release is rebuilt from
        // controllerType before init is forwarded.
        if (controller == null) {
            controller = new SocialContactController(controllerType);
        }
        if (controller != null)
            controller.init();
    }

    public boolean isRemoteMuted()
    {
        if (controller != null)
            return controller.isRemoteMuted();
        return false;
    }

    public boolean isLocalMuted()
    {
        return controller != null ? controller.isLocalMuted() : false;
    }

    public void onMusicStatusChanged(boolean musicOn)
    {
        Logger2.debug("SocialContactEngine musicStatusChanged isMusicOn = " + musicOn);
        if (controller != null)
            controller.setMusicStatus(musicOn);
    }

    public void muteAllRemoteVoice(boolean muted)
    {
        Logger2.log("LiveBroadcastEngine muteALLRemoteVoice isMute = " + muted);
        if (controller != null)
            controller.muteAllRemoteVoice(muted);
    }

    public void muteLocalVoice(boolean muted)
    {
        Logger2.log("SocialContactEngine muteLocalVoice isMute = " + muted);

        if (controller != null)
            controller.muteLocalVoice(muted);
    }

    public void release()
    {
        Logger2.debug("SocialContactEngine release !");

        if (controller != null)
        {
            // The listener is cleared first so no voice data reaches it during teardown. The
            // controller is then released and dropped, and started is reset so startProcess can
            // set it again after init.
            controller.setVoiceDataListener(null);
            controller.release();
            started = false;
            controller = null;
        }
    }

    public void onSelfEffectStatusChanged(boolean isSelfEffectOn)
    {
        Logger2.debug("SocialContactEngine selfEffectStatusChanged isSelfEffectOn = " + isSelfEffectOn);
        if (controller != null)
            controller.onSelfEffectStatusChanged(isSelfEffectOn);
    }

    public void sendSynchroInfo(byte[] info)
    {
        // info must be non-null because its length is read before any check.
        Logger2.log("SocialContactController sendSynchroInfo info.length() = " + info.length);
        if (controller != null)
            controller.sendSynchroInfo(info);
    }

    public void setAudioListener(PlaybackListener listener)
    {
        Logger2.debug("SocialContactEngine setAudioListener listener = " + listener);
        if (controller != null)
            controller.setAudioListener(listener);
    }

    public void setPitch(int pitch)
    {
        if (controller != null)
            controller.setPitch(pitch);
    }

    public void setMonitor(boolean isMonitor)
    {
        if (controller != null)
            controller.setMonitor(isMonitor);
    }

    public void setEffectPath(String effectPath, SocialContactAudioData.EffectPlayerType effectPlayerType)
    {
        Logger2.debug("SocialContactEngine setEffectPath musicPath = " + effectPath);
        if (controller != null)
        {
            // Named differently from the controller method: setEffectPath forwards to
            // setEffectDecoder.
            controller.setEffectDecoder(effectPath, effectPlayerType);
        }
    }

    public void setRecordEnabled(boolean recordEnabled)
    {
        if (controller != null)
            controller.setRecordEnabled(recordEnabled);
    }

    public void setMusicDelaySlices(int slices)
    {
        Logger2.log("SocialContactEngine setMusicDelaySlices delaySlices = " + slices);
        if (controller != null)
            controller.setMusicDelaySlices(slices);
    }

    public void setMusicPath(String musicPath, JNIFFmpegDecoder.AudioType musicType)
    {
        Logger2.debug("SocialContactEngine setMusicPath musicPath = " + musicPath);
        // Forwards to setMusicDecoder, which opens the decoder through the engine.
        if (controller != null)
            controller.setMusicDecoder(musicPath, musicType);
    }
    
    public void setMusicPitch(int pitch)
    {
        Logger2.debug("SocialContactEngine setMusicPitch pitch = " + pitch);
        if (controller != null)
            controller.setMusicPitch(pitch);
    }
    
    public void setMusicPitchOpen(boolean btmp) {
        Logger2.debug("SocialContactEngine setMusicPitchOpen isOpen = " + btmp);
        if (controller != null)
            controller.setMusicPitchOpen(btmp);
    }
    
    public void setMusicPosition(long seek) {
        Logger2.debug("SocialContactEngine setMusicPosition position = " + seek);
        if (controller != null)
            controller.setMusicPosition(seek);
    }

    public void setMusicVolume(float volume)
    {
        Logger2.debug("SocialContactEngine setMusicVolume volume = " + volume);
        // The controller drops values above 10.
        if (controller != null)
            controller.setMusicVolume(volume);
    }

}
