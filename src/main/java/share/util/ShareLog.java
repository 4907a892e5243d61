/*
 * Static logging front end that prefixes every tag with "LzShare:" and passes messages to the
 * logging library. Each message goes under that base tag or under the base plus a caller-supplied
 * tag. Only the debug and error helpers near the top check isLoggable first; every other helper
 * writes whatever the level setting and leaves filtering to the library. info and infoTagged write
 * at error level, while warn and warnTagged write at info level.
 */
package share.util;

import com.dorvinia.lizhifm.lzlogan.Logz;

/**
 * Logz辅助类，提供默认的TAG，以及日志的等级处理。
 */
public class ShareLog {


    public static final String TAG = "LzShare:";

    /**
     * Determine whether messages at debug level are logged. The debug-level helpers
     * below only write when this returns true.
     *
     * @return true if message at {@link android.util.Log#DEBUG} level is loggable, false otherwise.
     */
    public final static boolean isLoggable() {
        // True when the configured minimum level is VERBOSE (2) or DEBUG (3); at INFO (4) or
        // above, the gated helpers write nothing.
        return Logz.getLogConfiger().getMimLogLevel() <= android.util.Log.DEBUG;
    }

    public final static void debug(Object msg) {
        if (isLoggable()) {
            Logz.tag(TAG).debug(msg);
        }
    }

    public final static void debugTagged(String tag, Object msg) {
        if (isLoggable()) {
            // The base and caller tags are joined with no separator, so the tag "Bitmap" gives
            // "LzShare:Bitmap".
            Logz.tag(TAG + tag).debug(msg);
        }
    }

    public final static void debugFormatTagged(String tag, String fmt, Object... args) {
        if (isLoggable()) {
            Logz.tag(TAG + tag).debug(fmt, args);
        }
    }

    public final static void errorTagged(String tag, Throwable t) {
        // Error output here is also gated on the debug level, so errors passed to these two
        // helpers are dropped when the minimum level is INFO or higher.
        if (isLoggable()) {
            Logz.tag(TAG + tag).error(t);
        }
    }

    public final static void errorFormatTagged(String tag, Throwable t, String fmt, Object... args) {
        if (isLoggable()) {
            Logz.tag(TAG + tag).errorWithMessage(t, fmt, args);
        }
    }


    /**
     * INFO
     */
    public static void info(String message) {
        Logz.tag(TAG).error(message);
    }

    public static final void infoTagged(String tag, Object message) {
        Logz.tag(TAG + tag).error(message);
    }

    public static void infoFormatTagged(String tag, String fmt, Object... args) {
        Logz.tag(TAG + tag).info(fmt, args);
    }

    public static final void warnTagged(String tag, Throwable t) {
        Logz.tag(TAG + tag).info(t);
    }

    public static final void warnFormatTagged(String tag, Throwable t, String fmt, Object... args) {
        Logz.tag(TAG + tag).warnWithMessage(t, fmt, args);
    }

    public final static void warn(Throwable t) {
        // The other utilities send caught exceptions here; each is written at info level under the
        // base tag.
        Logz.tag(TAG).info(t);
    }

    public final static void verbose(Object msg) {
        Logz.tag(TAG).verbose(msg);
    }

    public final static void verboseTagged(String tag, Object msg) {
        Logz.tag(TAG + tag).verbose(msg);
    }

    public final static void verboseFormatTagged(String tag, String fmt, Object... args) {
        Logz.tag(TAG + tag).verbose(fmt, args);
    }

    public final static void severeTagged(String tag, Throwable t) {
        Logz.tag(TAG + tag).error(t);
    }

    public final static void severeFormatTagged(String tag, Throwable t, String fmt, Object... args) {
        Logz.tag(TAG + tag).errorWithMessage(t, fmt, args);
    }

    public final static void trace(Object msg) {
        // The trace helpers write at verbose level, just as the verbose helpers do.
        Logz.tag(TAG).verbose(msg);
    }

    public final static void traceTagged(String tag, Object msg) {
        Logz.tag(TAG + tag).verbose(msg);
    }

    public final static void traceFormatTagged(String tag, String fmt, Object... args) {
        Logz.tag(TAG + tag).verbose(fmt, args);
    }

    public final static void debugThrowableTagged(String tag, Throwable t) {
        Logz.tag(TAG + tag).debug(t);
    }

    public final static void debugThrowableFormatTagged(String tag, Throwable t, String fmt, Object... args) {
        Logz.tag(TAG + tag).debugWithMessage(t, fmt, args);
    }

    public final static void debugThrowable(Throwable t) {
        Logz.tag(TAG).debug(t);
    }

    public static void logError(String message) {
        Logz.tag(TAG).error(message);
    }

    public static void logThrowable(Throwable t) {
        Logz.tag(TAG).error(t);
    }

    public static void logWarnObjectTagged(String tag, Object msg) {
        Logz.tag(TAG + tag).warn(msg);
    }
}
