package com.dorvinia.lizhifm.dore.utilities;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * The audio routing of an RTC call: the stream the call plays on (3 music, 0 voice call) sets the
 * device's audio mode, and stop gives the mode back.
 */
public class RtcAudioManager {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    public interface AudioManagerEvents {
        void onAudioDevicesChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private final int savedMode;

    private RtcAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        savedMode = audioManager.getMode();
    }

    public static RtcAudioManager create(Context context) {
        return new RtcAudioManager(context);
    }

    /** Reports the devices there are now and the one the call uses (headset, then bluetooth, then speaker). */
    public void start(AudioManagerEvents events) {
        Set<AudioDevice> devices = EnumSet.of(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE);
        if (hasWiredHeadset()) {
            devices.add(AudioDevice.WIRED_HEADSET);
        }
        if (audioManager.isBluetoothScoOn()) {
            devices.add(AudioDevice.BLUETOOTH);
        }
        AudioDevice selected = devices.contains(AudioDevice.WIRED_HEADSET) ? AudioDevice.WIRED_HEADSET
                : devices.contains(AudioDevice.BLUETOOTH) ? AudioDevice.BLUETOOTH : AudioDevice.SPEAKER_PHONE;
        events.onAudioDevicesChanged(selected, devices);
    }

    public boolean hasWiredHeadset() {
        return audioManager.isWiredHeadsetOn();
    }

    public void setAudioStreamType(int streamType) {
        audioManager.setMode(streamType == AudioManager.STREAM_VOICE_CALL
                ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
    }

    public void stop() {
        audioManager.setMode(savedMode);
    }
}
