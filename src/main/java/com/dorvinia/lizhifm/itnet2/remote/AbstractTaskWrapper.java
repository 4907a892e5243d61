package com.dorvinia.lizhifm.itnet2.remote;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request as the network layer sees it: its properties (the task id "taskId", the op "cmdId",
 * "totalTimeout" in ms), whether it needs the logged-in session, and the conversions between the
 * caller's request / response and the bytes on the wire. The result comes back through
 * {@link #onTaskEnd}.
 */
public abstract class AbstractTaskWrapper {
    public static final byte[] EMPTY_BUF = new byte[0];
    public static final long DEFAULT_TIMEOUT = 60000L;
    public static final long MAX_TIMEOUT = 600000L;
    public static final Companion Companion = new Companion();

    /** Ids fit the long link's 16-bit field; 0 marks a push and 0x7FFF the connection check. */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(0);

    private boolean needAuth;
    private final Bundle properties = new Bundle();

    public AbstractTaskWrapper() {
        properties.putInt("taskId", nextTaskId());
    }

    private static int nextTaskId() {
        return NEXT_ID.updateAndGet(id -> id >= 0x7FFE ? 1 : id + 1);
    }

    public int getTaskId() {
        return properties.getInt("taskId");
    }

    public int getCmdId() {
        return properties.getInt("cmdId");
    }

    public int getOp() {
        return getCmdId();
    }

    public AbstractTaskWrapper setOP(int op) {
        properties.putInt("cmdId", op);
        return this;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public AbstractTaskWrapper setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
        return this;
    }

    public AbstractTaskWrapper setTimeout(int timeout) {
        properties.putLong("totalTimeout", timeout);
        return this;
    }

    /** The decoded response of a task that keeps one; null here. */
    public Object getResp() {
        return null;
    }

    public Bundle getProperties() {
        return properties;
    }

    /** The timeout the task runs with: a positive value up to 600 s, else the 60 s default. */
    public static long getSafeTimeout(long timeout) {
        if (timeout <= 0) {
            return DEFAULT_TIMEOUT;
        }
        return Math.min(timeout, MAX_TIMEOUT);
    }

    public abstract byte[] req2Buf(int taskId) throws RemoteException;

    public abstract int buf2Resp(int taskId, byte[] buf, int offset, int length) throws RemoteException;

    public abstract void onTaskEnd(int taskId, int errType, int errCode) throws RemoteException;

    public static final class Companion {
        public long getSafeTimeout(long timeout) {
            return AbstractTaskWrapper.getSafeTimeout(timeout);
        }
    }
}
