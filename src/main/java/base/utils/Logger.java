package base.utils;

import android.util.Log;

import com.dorvinia.lizhifm.lzlogan.Logz;

/**
 * Static logging under the tag "Logger", through Logz; tag(..) gives Logz's per-tag logger.
 * Companion.getLogger() gives an instance for callers that pass the priority and tag themselves.
 */
public final class Logger {
    public static final String TAG = "Logger";
    public static final Companion Companion = new Companion();

    private static final Logger instance = new Logger();

    private Logger() {
    }

    public static Logz.Tree tag(String tag) {
        return Logz.tag(tag);
    }

    public static void d(Object msg, Object... args) { Logz.tag(TAG).debug(msg, args); }
    public static void debug(Object msg, Object... args) { Logz.tag(TAG).debug(msg, args); }
    public static void i(Object msg, Object... args) { Logz.tag(TAG).info(msg, args); }
    public static void info(Object msg, Object... args) { Logz.tag(TAG).info(msg, args); }
    public static void warn(Object msg, Object... args) { Logz.tag(TAG).warn(msg, args); }
    public static void e(Object msg, Object... args) { Logz.tag(TAG).error(msg, args); }
    public static void error(Object msg, Object... args) { Logz.tag(TAG).error(msg, args); }
    public static void errorWithMessage(Throwable t, String msg, Object... args) { Logz.tag(TAG).errorWithMessage(t, msg, args); }
    public static void report(Throwable t) { Logz.tag(TAG).error(t); }

    /** Logs are written straight to android.util.Log, so nothing is held back to flush. */
    public static void flush() {
    }

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public void logThrowable(int priority, String tag, String msg, Throwable t) {
        Log.println(priority, tag, (msg == null ? "" : msg + '\n') + Log.getStackTraceString(t));
    }

    /** Kotlin companion of Logger. */
    public static final class Companion {
        Companion() {
        }

        public Logger getLogger() {
            return instance;
        }
    }
}
