package com.dorvinia.lizhifm.record.audiomixerclient;

/**
 * The parts of the audio mixer: a source gives interleaved samples, a filter changes them in place.
 */
public class AudioController {
    public interface AudioSource {
        boolean isActive();

        /** Fills out with count samples; false when nothing could be read. */
        boolean readSamples(int count, short[] out);
    }

    public interface AudioFilter {
        void process(int count, short[] samples);
    }
}
