package app.client.lib.base.utils;

import util.log.Logger2;

/** Logs an exception that a caller caught and goes on from. */
public class ExceptionLogger {
    public static void log(Throwable t) {
        Logger2.error(t);
    }
}
