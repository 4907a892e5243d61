package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public class PeerConnectionFactory {
    public static class InitializationOptions {
        final Context context;
        final String nativeLibraryName;

        InitializationOptions(Context context, String nativeLibraryName) {
            this.context = context;
            this.nativeLibraryName = nativeLibraryName;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private String nativeLibraryName = "jingle_peerconnection_so";

            Builder(Context context) {
                this.context = context;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                return this;
            }

            public Builder setInjectableLogger(Loggable logger, Logging.Severity severity) {
                Logging.inject(logger, severity);
                return this;
            }

            public Builder setNativeLibraryName(String name) {
                nativeLibraryName = name;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context, nativeLibraryName);
            }
        }
    }

    public static class Options {
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options;
        private AudioDeviceModule audioDeviceModule;
        private LzAudioProcessingFactory audioProcessingFactory;

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setAudioProcessingFactory(LzAudioProcessingFactory audioProcessingFactory) {
            this.audioProcessingFactory = audioProcessingFactory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory(audioDeviceModule, audioProcessingFactory);
        }
    }

    private static boolean initialized;
    private static String traceFile;
    private int nextTrack;
    private final AudioDeviceModule audioDeviceModule;
    private final LzAudioProcessingFactory audioProcessingFactory;
    /** The senders of connected peer connections: while there is one, the microphone records. */
    private final List<RtpSender> sending = new CopyOnWriteArrayList<>();

    PeerConnectionFactory(AudioDeviceModule audioDeviceModule, LzAudioProcessingFactory audioProcessingFactory) {
        this.audioDeviceModule = audioDeviceModule;
        this.audioProcessingFactory = audioProcessingFactory;
    }

    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static boolean startInternalTracingCapture(String file) {
        traceFile = file;
        return true;
    }

    public static void stopInternalTracingCapture() {
        traceFile = null;
    }

    public static void shutdownInternalTracer() {
        traceFile = null;
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id == null ? "audio" + (nextTrack++) : id);
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, MediaConstraints constraints,
                                               PeerConnection.Observer observer) {
        return new PeerConnection(config, observer, this);
    }

    void startSending(List<RtpSender> senders) {
        boolean first = sending.isEmpty();
        sending.addAll(senders);
        if (first && !sending.isEmpty() && audioDeviceModule != null) {
            audioDeviceModule.startRecording(this::onRecordedFrame);
        }
    }

    void stopSending(List<RtpSender> senders) {
        sending.removeAll(senders);
        if (sending.isEmpty() && audioDeviceModule != null) {
            audioDeviceModule.stopRecording();
        }
    }

    /** A recorded frame goes through the audio processing (and its observer), then into each sending track's level. */
    private void onRecordedFrame(short[] data, int samples) {
        if (audioProcessingFactory != null) {
            audioProcessingFactory.processRecordFrame(data, samples);
        }
        for (RtpSender sender : sending) {
            if (sender.track.enabled()) {
                sender.measure(data, samples);
            }
        }
    }

    public boolean startAecDump(int fd, int maxBytes) {
        return false;
    }

    public void stopAecDump() {
    }

    public void dispose() {
    }
}
