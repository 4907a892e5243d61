/*
 * Mutable audio settings with defaults: bitrate 128000, sample rate 48000, one channel, frame size
 * 1.
 */
package app.rtc.channel;

public class AudioConfig2 {
    public String name = "";
    public int bitrate = 128000;
    public int sampleRate = 48000;
    public int channelCount = 1;
    public int frameSize = 1;
}
