package com.dorvinia.lizhifm.itnet.services.coreservices.connpool;

/**
 * The long link's pool of registered connections: how many are open, how many may be, and the
 * link's mode once it is ready.
 */
public final class ValidStatus {
    public static int connPoolSize = 1;
    /** set by a validator once a connection passed its check */
    public static volatile boolean connected;
    public static volatile boolean isPoolFull;
    private static int poolSize;
    private static volatile int mode;

    private ValidStatus() {
    }

    /** A registered connection joined the pool. */
    public static synchronized void setConnected(boolean value) {
        connected = value;
        if (value) {
            poolSize++;
        }
        isPoolFull = poolSize >= connPoolSize;
    }

    /** A connection of the pool closed (false). */
    public static synchronized void setValid(boolean valid) {
        if (!valid) {
            poolSize = Math.max(0, poolSize - 1);
            connected = poolSize > 0;
        }
        isPoolFull = poolSize >= connPoolSize;
    }

    public static synchronized boolean isPoolEmpty() {
        return poolSize == 0;
    }

    public static synchronized int getPoolSize() {
        return poolSize;
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static int getMode() {
        return mode;
    }
}
