package com.dorvinia.lizhifm.liveutilities;

/**
 * Plain stand-in for the native time-stretcher (Rubber Band over JNI, not served): samples pass
 * through unchanged whatever the ratio.
 */
public class JNIRubberband {
    public long init(int sampleRate, int channels, int options, float ratio) {
        return 1;
    }

    public void setRatio(long handle, float ratio) {
    }

    public int proc(long handle, short[] samples, int count) {
        return count;
    }

    public void release(long handle) {
    }
}
