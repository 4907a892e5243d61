package app.audio.effect;

import com.dorvinia.lizhifm.record.audiomixerclient.AudioController;

/**
 * Shifts the pitch of each block by semitones, resampling the block by 2^(pitch/12) with linear
 * interpolation (each channel of the interleaved block apart).
 */
public class PitchShiftFilter implements AudioController.AudioFilter {
    private final int channels;
    private volatile int pitch;

    public PitchShiftFilter(int sampleRate, int channels) {
        this.channels = Math.max(1, channels);
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    @Override
    public void process(int count, short[] samples) {
        shift(samples, count, channels, Math.pow(2, pitch / 12.0));
    }

    static void shift(short[] samples, int count, int channels, double ratio) {
        if (ratio == 1.0) {
            return;
        }
        int frames = count / channels;
        short[] in = java.util.Arrays.copyOf(samples, count);
        for (int c = 0; c < channels; c++) {
            for (int i = 0; i < frames; i++) {
                double pos = (i * ratio) % frames;
                int a = (int) pos;
                int b = (a + 1) % frames;
                double t = pos - a;
                samples[i * channels + c] = (short) Math.round(in[a * channels + c] * (1 - t) + in[b * channels + c] * t);
            }
        }
    }

    public void release() {
        pitch = 0;
    }
}
