/*
 * Holds one process-wide single-thread ExecutorService. Tasks submitted through it run one at a
 * time, in submission order, on one worker thread.
 */
package app.cache.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CacheExecutor {
    @NotNull
    public static final ExecutorService executor;

    public static final CacheExecutor INSTANCE;

    @NotNull
    public final ExecutorService getExecutor() {
        return executor;
    }

    static {
        CacheExecutor instance = new CacheExecutor();
        INSTANCE = instance;
        // Created when the class is first initialized, right after INSTANCE is set.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Intrinsics.checkExpressionValueIsNotNull(service, "Executors.newSingleThreadExecutor()");
        executor = service;
    }
}
