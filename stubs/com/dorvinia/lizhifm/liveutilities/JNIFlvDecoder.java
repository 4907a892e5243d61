package com.dorvinia.lizhifm.liveutilities;

/**
 * Plain stand-in for the native FLV audio decoder (JNI, not served): it decodes nothing, so every
 * frame gives 0 samples.
 */
public class JNIFlvDecoder {
    public long init() {
        return 1;
    }

    public int decoder(long handle, byte[] frame, int length, short[] out) {
        return 0;
    }

    public void release(long handle) {
    }
}
