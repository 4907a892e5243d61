/*
 * Holds encoder settings; defaults are an empty codec, 128000 bitrate, 48000 Hz, one channel and
 * profile 1.
 */
package audio.engine;

public class EncoderConfig {
    public String codec = "";
    public int bitrate = 128000;
    public int sampleRate = 48000;
    public int channelCount = 1;
    public int profile = 1;
}
