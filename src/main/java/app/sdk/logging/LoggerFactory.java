package app.sdk.logging;

import util.log.Logger2;

/** Hands out the app's logger to code that keeps one in a field. */
public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static Logger2 getLogger() {
        return Logger2.getInstance();
    }

    public static Logger2 getLogger(Class<?> owner) {
        return Logger2.getInstance();
    }
}
