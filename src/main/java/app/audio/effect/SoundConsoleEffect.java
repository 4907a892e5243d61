package app.audio.effect;

import com.dorvinia.lizhifm.record.audiomixerclient.AudioController;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole;

/**
 * The sound console: an echo whose delay follows the console type (none for Default and Sweet,
 * short for KTV, long for Concert; Minion raises the voice instead); the first band gain sets
 * the echo's level.
 */
public class SoundConsoleEffect implements AudioController.AudioFilter {
    private final int sampleRate;
    private volatile LZSoundConsole.LZSoundConsoleType type = LZSoundConsole.LZSoundConsoleType.Default;
    private volatile float wet = 0.4f;
    private short[] delayLine = new short[0];
    private int delayPos;

    public SoundConsoleEffect(int sampleRate, int channelCount, int frameSize) {
        this.sampleRate = sampleRate;
    }

    public synchronized void setConsoleType(LZSoundConsole.LZSoundConsoleType type) {
        this.type = type;
        int delayMs = type == LZSoundConsole.LZSoundConsoleType.KTV ? 80 : type == LZSoundConsole.LZSoundConsoleType.Concert ? 200 : 0;
        delayLine = new short[sampleRate * delayMs / 1000];
        delayPos = 0;
    }

    public void setBandGains(float[] gains) {
        if (gains.length > 0) {
            wet = Math.max(0.1f, gains[0]);
        }
    }

    @Override
    public synchronized void process(int count, short[] samples) {
        if (type == LZSoundConsole.LZSoundConsoleType.Minion) {
            PitchShiftFilter.shift(samples, count, 1, Math.pow(2, 7 / 12.0));
            return;
        }
        if (delayLine.length == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            short echoed = AudioDsp.clip(samples[i] + delayLine[delayPos] * wet);
            delayLine[delayPos] = echoed;
            delayPos = (delayPos + 1) % delayLine.length;
            samples[i] = echoed;
        }
    }

    public synchronized void release() {
        delayLine = new short[0];
    }
}
