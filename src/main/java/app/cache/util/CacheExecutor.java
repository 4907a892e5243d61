package app.cache.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import m.i2.t.f0;

import r.c.a.d_2;

/**
 * A single worker thread, so submitted tasks run one at a time in submission order.
 */
public final class CacheExecutor {
    @d_2
    public static final ExecutorService executor;

    public static final CacheExecutor INSTANCE;

    @d_2
    public final ExecutorService getExecutor() {
        return executor;
    }

    static {
        CacheExecutor instance = new CacheExecutor();
        INSTANCE = instance;
        // Created in the static block, together with INSTANCE, when the class first loads.
        ExecutorService service = Executors.newSingleThreadExecutor();
        f0.h(service, "Executors.newSingleThreadExecutor()");
        executor = service;
    }
}
