package util.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's static logger: messages go to android.util.Log under the tag "Logger2". Messages with
 * arguments are String.format patterns. The switches of getInstance() turn all output, the debug
 * level and the verbose level on or off.
 */
public final class Logger2 {
    public static final String TAG = "Logger2";

    private static final Logger2 instance = new Logger2();

    private volatile boolean enabled = true;
    private volatile boolean debug = true;
    private volatile boolean verbose = true;

    public Logger2() {
    }

    public static Logger2 getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // verbose
    public static void verbose(Object msg, Object... args) { println(Log.VERBOSE, format(msg, args)); }
    public static void trace(Object msg, Object... args) { println(Log.VERBOSE, format(msg, args)); }

    // debug
    public static void debug(Object msg, Object... args) { println(Log.DEBUG, format(msg, args)); }
    public static void logDebug(Object msg, Object... args) { println(Log.DEBUG, format(msg, args)); }
    public static void log(Object msg, Object... args) { println(Log.DEBUG, format(msg, args)); }
    public static void logFormat(Object msg, Object... args) { println(Log.DEBUG, format(msg, args)); }
    public static void logFormat(Throwable t, String msg, Object... args) { println(Log.DEBUG, format(t, msg, args)); }
    public static void logMessage(Object msg) { println(Log.DEBUG, format(msg)); }
    public static void print(Object msg) { println(Log.DEBUG, format(msg)); }

    // info
    public static void info(Object msg, Object... args) { println(Log.INFO, format(msg, args)); }
    public static void logInfo(Object msg, Object... args) { println(Log.INFO, format(msg, args)); }

    // warn
    public static void warn(Object msg, Object... args) { println(Log.WARN, format(msg, args)); }

    // error
    public static void error(Object msg, Object... args) { println(Log.ERROR, format(msg, args)); }
    public static void error(Throwable t, String msg, Object... args) { println(Log.ERROR, format(t, msg, args)); }
    public static void logError(Throwable t) { println(Log.ERROR, format(t)); }
    public static void logError(Throwable t, String msg, Object... args) { println(Log.ERROR, format(t, msg, args)); }
    public static void logException(Throwable t) { println(Log.ERROR, format(t)); }
    public static void logExceptionFormat(Throwable t, String msg, Object... args) { println(Log.ERROR, format(t, msg, args)); }

    // assert: logged whatever the switches say
    public static void logAlways(Object msg, Object... args) { Log.println(Log.ASSERT, TAG, format(msg, args)); }

    private static void println(int level, String msg) {
        if (!instance.enabled
                || (level == Log.DEBUG && !instance.debug)
                || (level == Log.VERBOSE && !instance.verbose)) {
            return;
        }
        Log.println(level, TAG, msg);
    }

    private static String format(Object msg, Object... args) {
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        if (args == null || args.length == 0 || !(msg instanceof String)) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(text);
            for (Object arg : args) {
                sb.append(' ').append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : arg);
            }
            return sb.toString();
        }
    }

    private static String format(Throwable t, String msg, Object... args) {
        return format(msg, args) + '\n' + Log.getStackTraceString(t);
    }
}
