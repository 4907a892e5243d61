package app.audio.effect;

/**
 * Sample arithmetic of the audio mixer, on 16-bit samples with clipping.
 */
public final class AudioDsp {
    private AudioDsp() {
    }

    public static void silence(short[] data) {
        java.util.Arrays.fill(data, (short) 0);
    }

    public static void applyGain(short[] data, float gain, int length) {
        for (int i = 0; i < length; i++) {
            data[i] = clip(data[i] * gain);
        }
    }

    /** Adds src x gain onto dst. */
    public static void mix(short[] dst, short[] src, float gain, int length) {
        for (int i = 0; i < length; i++) {
            dst[i] = clip(dst[i] + src[i] * gain);
        }
    }

    static short clip(float v) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
    }
}
