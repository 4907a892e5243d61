package app.push.util;

import com.dorvinia.lizhifm.lzlogan.Logz;

/**
 * The push code's log, written under the caller's tag through Logz.
 */
public final class PushLog {
    private static final String TAG = "PushLog";

    private PushLog() {
    }

    public static void debug(String tag, String msg) {
        Logz.tag(tag).debug(msg);
    }

    public static void info(String tag, String msg) {
        Logz.tag(tag).info(msg);
    }

    public static void warn(String tag, String msg) {
        Logz.tag(tag).warn(msg);
    }

    public static void warn(String tag, Throwable t) {
        Logz.tag(tag).warnWithMessage(t, "");
    }

    public static void error(String tag, String msg) {
        Logz.tag(tag).error(msg);
    }

    public static void error(String tag, Throwable t) {
        Logz.tag(tag).error(t);
    }

    public static void logMessage(String msg) {
        Logz.tag(TAG).info(msg);
    }

    public static void logFormat(String tag, String format, Object... args) {
        Logz.tag(tag).info(format, args);
    }

    public static void logError(Throwable t) {
        Logz.tag(TAG).error(t);
    }

    public static void logException(String tag, Throwable t) {
        Logz.tag(tag).error(t);
    }

    public static void logNetworkError(String tag, Throwable t) {
        Logz.tag(tag).warnWithMessage(t, "network error");
    }

    public static void verbose(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        logMessage(msg);
    }

    public static void print(String msg) {
        logMessage(msg);
    }

    public static void warnException(String tag, Throwable t) {
        warn(tag, t);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void printStackTrace(Throwable t) {
        logError(t);
    }
}
