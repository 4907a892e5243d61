package app.audio.effect;

import com.dorvinia.lizhifm.liveutilities.JNIChannelVocoder;
import com.dorvinia.lizhifm.record.audiomixerclient.AudioController;

/**
 * The voice changer: the "women" style raises the voice by four semitones, mixed with the dry
 * voice by strength (0 dry, 1 changed).
 */
public class VocoderEffect implements AudioController.AudioFilter {
    private volatile JNIChannelVocoder.VocoderType style = JNIChannelVocoder.VocoderType.Defalt;
    private volatile float strength = 1.0f;

    public VocoderEffect(int sampleRate) {
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setStyle(JNIChannelVocoder.VocoderType style, String stylePath) {
        this.style = style;
    }

    @Override
    public void process(int count, short[] samples) {
        if (style != JNIChannelVocoder.VocoderType.women) {
            return;
        }
        short[] wet = java.util.Arrays.copyOf(samples, count);
        PitchShiftFilter.shift(wet, count, 1, Math.pow(2, 4 / 12.0));
        for (int i = 0; i < count; i++) {
            samples[i] = AudioDsp.clip(samples[i] * (1 - strength) + wet[i] * strength);
        }
    }
}
