package org.webrtc.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;

import java.util.function.ObjIntConsumer;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public static class Builder {
        final Context context;
        int sampleRate = 48000;
        int audioSource;
        boolean hardwareAec;
        boolean hardwareNs;
        boolean stereoInput;
        boolean stereoOutput;
        AudioRecordErrorCallback recordErrorCallback;
        AudioTrackErrorCallback trackErrorCallback;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            hardwareAec = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            hardwareNs = use;
            return this;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            recordErrorCallback = callback;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            trackErrorCallback = callback;
            return this;
        }

        public Builder setUseStereoInput(boolean stereo) {
            stereoInput = stereo;
            return this;
        }

        public Builder setUseStereoOutput(boolean stereo) {
            stereoOutput = stereo;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    final Builder settings;
    boolean speakerMute;
    boolean released;
    private Thread recordThread;

    JavaAudioDeviceModule(Builder settings) {
        this.settings = settings;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    @Override
    public void release() {
        released = true;
        stopRecording();
    }

    /** Reads android.media.AudioRecord in real time, as the device module does on a phone. */
    @Override
    public synchronized void startRecording(ObjIntConsumer<short[]> sink) {
        if (recordThread != null) {
            return;
        }
        int channels = settings.stereoInput ? 2 : 1;
        int frame = settings.sampleRate / 100 * channels;
        AudioRecord record = new AudioRecord(settings.audioSource, settings.sampleRate,
                channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(frame * 4, AudioRecord.getMinBufferSize(settings.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            if (settings.recordErrorCallback != null) {
                settings.recordErrorCallback.onWebRtcAudioRecordInitError("AudioRecord not initialized");
            }
            return;
        }
        record.startRecording();
        recordThread = new Thread(() -> {
            short[] data = new short[frame];
            long next = System.currentTimeMillis();
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    int read = record.read(data, 0, frame);
                    if (read < 0) {
                        if (settings.recordErrorCallback != null) {
                            settings.recordErrorCallback.onWebRtcAudioRecordError("AudioRecord.read failed: " + read);
                        }
                        break;
                    }
                    sink.accept(data, read);
                    next += 10;
                    Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
                }
            } catch (InterruptedException ignored) {
            } finally {
                record.stop();
                record.release();
            }
        }, "AudioRecordJavaThread");
        recordThread.setDaemon(true);
        recordThread.start();
    }

    @Override
    public synchronized void stopRecording() {
        if (recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }
    }
}
