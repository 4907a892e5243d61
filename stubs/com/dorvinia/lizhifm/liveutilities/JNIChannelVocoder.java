package com.dorvinia.lizhifm.liveutilities;

/**
 * Plain stand-in for the native channel vocoder (JNI, not served): only the voice styles that the
 * app's engines pass around.
 */
public class JNIChannelVocoder {
    public enum VocoderType {
        Defalt, women
    }
}
