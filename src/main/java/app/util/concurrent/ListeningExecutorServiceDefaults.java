/*
 * Static helpers that forward each submit overload to the given ListeningExecutorService and
 * return its future typed as a plain Future.
 */
package app.util.concurrent;

import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class ListeningExecutorServiceDefaults {

    /**
     * Passes the arguments through unchanged, so any rejection or exception comes from the service
     * itself.
     */
    public static Future $default$submit(ListeningExecutorService lees, Runnable task ) {
        return lees.submit(task);
    }

    public static Future $default$submit(ListeningExecutorService lees, Runnable task, Object result) {
        return lees.submit(task, result);
    }

    public static Future $default$submit(ListeningExecutorService lees, Callable task) {
        return lees.submit(task);
    }
}
