package com.dorvinia.lizhifm.soundconsole;

/**
 * Plain stand-in for the native sound console library (JNI, not served): only the console types
 * that the app's engines pass around.
 */
public class LZSoundConsole {
    public enum LZSoundConsoleType {
        Default, KTV, Concert, Minion, Sweet
    }
}
