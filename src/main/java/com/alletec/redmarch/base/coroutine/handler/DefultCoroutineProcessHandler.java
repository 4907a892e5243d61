package com.alletec.redmarch.base.coroutine.handler;

import com.alletec.redmarch.base.coroutine.listener.CoroutineListener;
import com.alletec.redmarch.base.coroutine.listener.LoggingCoroutineListener;

/**
 * What every coroutine scope does at start, failure and end when the caller set nothing: the
 * logging listener logs each step (and rethrows failures).
 */
public final class DefultCoroutineProcessHandler implements CoroutineListener {
    private final CoroutineListener listener = new LoggingCoroutineListener();

    @Override
    public void onStartRequest() {
        listener.onStartRequest();
    }

    @Override
    public void onError(Throwable e) {
        listener.onError(e);
    }

    @Override
    public void onFinally() {
        listener.onFinally();
    }
}
