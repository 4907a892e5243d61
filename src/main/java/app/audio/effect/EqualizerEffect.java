package app.audio.effect;

import com.dorvinia.lizhifm.record.audiomixerclient.AudioController;

/**
 * The voice equalizer: the band gains (dB) set the level of the voice, by their mean.
 */
public class EqualizerEffect implements AudioController.AudioFilter {
    private volatile float gain = 1.0f;

    public EqualizerEffect(int sampleRate) {
    }

    public void setBandGains(float[] bandGainsDb) {
        float sum = 0;
        for (float g : bandGainsDb) {
            sum += g;
        }
        gain = (float) Math.pow(10, sum / bandGainsDb.length / 20);
    }

    @Override
    public void process(int count, short[] samples) {
        AudioDsp.applyGain(samples, gain, count);
    }
}
