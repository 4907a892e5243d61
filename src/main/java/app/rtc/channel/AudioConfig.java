package app.rtc.channel;

import org.webrtc.Loggable;

/**
 * The audio settings a channel is built with. The engine gives the codec settings; the ICE and
 * signalling addresses come later from setIceServerConfig, and the rest stays at the defaults
 * below unless a caller changes the fields.
 */
public class AudioConfig {
    public int bitrate;
    public final String codec;
    public final int channels;
    public int sampleRate;
    public int stereo;
    public int useDtx;
    public final boolean fec;
    public final boolean nack;
    public final boolean agc;
    public final boolean highPass;
    public final String deviceTag;
    public final boolean mixedAudio;
    public final int netMode;
    public boolean disableAudioProcessing;
    public boolean disableBuiltInAec;
    public boolean disableBuiltInAgc;
    public boolean disableBuiltInNs;
    public boolean enableAecDump;
    public boolean enableTracing;
    public boolean useOpenSLES;
    public String janusUrl = "";
    public String turnUrl = "";
    private boolean injectableLoggerEnabled = true;
    private Loggable injectableLogger;

    public AudioConfig(int bitrate, String codec, int channels, int sampleRate, boolean stereo, boolean dtx,
                       boolean fec, boolean nack, boolean agc, boolean highPass, String deviceTag,
                       boolean mixedAudio, int netMode) {
        this.bitrate = bitrate;
        this.codec = codec;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.stereo = stereo ? 1 : 0;
        this.useDtx = dtx ? 1 : 0;
        this.fec = fec;
        this.nack = nack;
        this.agc = agc;
        this.highPass = highPass;
        this.deviceTag = deviceTag;
        this.mixedAudio = mixedAudio;
        this.netMode = netMode;
    }

    /** Whether the engine's log goes to the injected logger. */
    public void setEnabled(boolean enabled) {
        injectableLoggerEnabled = enabled;
    }

    public boolean isInjectableLoggerEnabled() {
        return injectableLoggerEnabled;
    }

    public Loggable getInjectableLogger() {
        return injectableLogger;
    }
}
