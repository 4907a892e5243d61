package com.dorvinia.lizhifm.quic;

/*
 * Stand-in for the native QUIC client library (libquiche through JNI, not served): the members
 * the QUIC signalling transport calls. There is no QUIC stack here, so a connection never comes
 * up and the transport reports its failure as it does for an unreachable server.
 */
public class JNIQuiche {
    private static long nextHandle = 1;

    private long handle;
    private String host;
    private int port;

    public void init(String host, int port) {
        synchronized (JNIQuiche.class) {
            handle = nextHandle++;
        }
        this.host = host;
        this.port = port;
    }

    public long getHandle() {
        return handle;
    }

    public boolean isConnected(long handle) {
        return false;
    }

    public void sendMessage(long handle, String message) {
        throw new IllegalStateException("QUIC connection to " + host + ":" + port + " is not open");
    }

    public String receiveMessage(long handle) {
        return null;
    }

    public void closeQuiche(long handle) {
        this.handle = 0;
    }
}
