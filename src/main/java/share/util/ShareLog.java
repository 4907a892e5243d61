package share.util;

import com.dorvinia.lizhifm.lzlogan.Logz;

/**
 * Logz辅助类，提供默认的TAG，以及日志的等级处理。
 */
public class ShareLog {


    /**
     * Prefixed to every tag, so "ShareBitmapUtils" logs as "LzShare:ShareBitmapUtils".
     */
    public static final String TAG = "LzShare:";

    /**
     * Determine whether messages at debug level are logged. The debug-level helpers
     * below only write when this returns true.
     *
     * @return true if message at {@link android.util.Log#DEBUG} level is loggable, false otherwise.
     */
    public final static boolean isLoggable() {
        // Log.DEBUG is 3, so a minimum level of VERBOSE (2) or DEBUG passes.
        return Logz.getLogConfiger().getMimLogLevel() <= android.util.Log.DEBUG;
    }

    public final static void debug(Object msg) {
        if (isLoggable()) {
            Logz.f0(TAG).d(msg);
        }
    }

    public final static void debugTagged(String tag, Object msg) {
        if (isLoggable()) {
            Logz.f0(TAG + tag).d(msg);
        }
    }

    public final static void debugFormatTagged(String tag, String fmt, Object... args) {
        if (isLoggable()) {
            Logz.f0(TAG + tag).q(fmt, args);
        }
    }

    /**
     * The error helpers are gated by isLoggable too, so they write only when debug output is on.
     */
    public final static void errorTagged(String tag, Throwable t) {
        if (isLoggable()) {
            Logz.f0(TAG + tag).p(t);
        }
    }

    public final static void errorFormatTagged(String tag, Throwable t, String fmt, Object... args) {
        if (isLoggable()) {
            Logz.f0(TAG + tag).a(t, fmt, args);
        }
    }


    /**
     * INFO
     */
    public static void info(String message) {
        // This helper and all the ones below write without the isLoggable check.
        Logz.f0(TAG).e(message);
    }

    public static final void infoTagged(String tag, Object message) {
        Logz.f0(TAG + tag).e(message);
    }

    public static void infoFormatTagged(String tag, String fmt, Object... args) {
        Logz.f0(TAG + tag).u(fmt, args);
    }

    public static final void warnTagged(String tag, Throwable t) {
        Logz.f0(TAG + tag).i(t);
    }

    public static final void warnFormatTagged(String tag, Throwable t, String fmt, Object... args) {
        Logz.f0(TAG + tag).x(t, fmt, args);
    }

    public final static void warn(Throwable t) {
        Logz.f0(TAG).i(t);
    }

    public final static void verbose(Object msg) {
        Logz.f0(TAG).f(msg);
    }

    public final static void verboseTagged(String tag, Object msg) {
        Logz.f0(TAG + tag).f(msg);
    }

    public final static void verboseFormatTagged(String tag, String fmt, Object... args) {
        Logz.f0(TAG + tag).l(fmt, args);
    }

    public final static void severeTagged(String tag, Throwable t) {
        Logz.f0(TAG + tag).e(t);
    }

    public final static void severeFormatTagged(String tag, Throwable t, String fmt, Object... args) {
        Logz.f0(TAG + tag).r(t, fmt, args);
    }

    public final static void trace(Object msg) {
        Logz.f0(TAG).c(msg);
    }

    public final static void traceTagged(String tag, Object msg) {
        Logz.f0(TAG + tag).c(msg);
    }

    public final static void traceFormatTagged(String tag, String fmt, Object... args) {
        Logz.f0(TAG + tag).v(fmt, args);
    }

    public final static void debugThrowableTagged(String tag, Throwable t) {
        Logz.f0(TAG + tag).m(t);
    }

    public final static void debugThrowableFormatTagged(String tag, Throwable t, String fmt, Object... args) {
        Logz.f0(TAG + tag).z(t, fmt, args);
    }

    public final static void debugThrowable(Throwable t) {
        Logz.f0(TAG).m(t);
    }

    public static void logError(String message) {
        Logz.f0(TAG).e(message);
    }

    public static void logThrowable(Throwable t) {
        Logz.f0(TAG).e(t);
    }

    public static void logWarnObjectTagged(String tag, Object msg) {
        Logz.f0(TAG + tag).w(msg);
    }
}
