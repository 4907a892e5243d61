package com.zentezo.im5.sdk.async.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM5 SDK's threads: the main thread, one thread for messages and one for media messages.
 */
public final class Schedulers {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService MESSAGE = Executors.newSingleThreadExecutor();
    private static final ExecutorService MEDIA = Executors.newSingleThreadExecutor();

    private Schedulers() {
    }

    public static Executor mainThread() {
        return MAIN::post;
    }

    public static Executor messageThread() {
        return MESSAGE;
    }

    public static Executor mediaThread() {
        return MEDIA;
    }
}
