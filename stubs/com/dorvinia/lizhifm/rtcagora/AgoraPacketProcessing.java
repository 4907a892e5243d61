package com.dorvinia.lizhifm.rtcagora;

/**
 * Plain stand-in for the native Agora packet observer (JNI, not served), which carried the sync
 * info in the audio packets: it keeps the registered engine; no packets pass, so nothing is sent
 * or received.
 */
public class AgoraPacketProcessing {
    public interface Engine {
        void receiveBuffer(String receiveStr);
    }

    private static Engine engine;

    public static synchronized void registerPacketProcessing(Engine e) {
        engine = e;
    }

    public static synchronized void unregisterPacketProcessing() {
        engine = null;
    }

    public static void sendExtroInfo(String info) {
    }
}
