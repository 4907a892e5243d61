package com.dorvinia.lizhifm.lzlogan;

import android.content.Context;
import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's logger. Every message goes to android.util.Log under a tag ("Logz" unless one is
 * given through tag); messages with arguments are String.format patterns.
 * Levels below the configured minimum are dropped: everything while debug, INFO and up otherwise.
 */
public final class Logz {
    public static final String DEFAULT_TAG = "Logz";

    /** Kotlin companion of the logger; Java callers reach it as Logz.Companion. */
    public static final Companion Companion = new Companion();

    private static final Config config = new Config();

    private Logz() {
    }

    /** Logs go to android.util.Log only; nothing is written to files or uploaded to the url. */
    public static void init(Context ctx, String id, Object options, String url) {
        println(Log.INFO, DEFAULT_TAG, "init appId=" + id + ", uploadUrl=" + url);
    }

    public static void setDebug(boolean debug) {
        config.minLogLevel = debug ? Log.VERBOSE : Log.INFO;
    }

    /** The session key only labels uploaded log files, and nothing is uploaded here. */
    public static void setSessionKey(String key) {
    }

    public static Config getLogConfiger() {
        return config;
    }

    public static Tree tag(String tag) {
        return new Tree(tag);
    }

    // Messages under the default tag.

    public static void verbose(Object msg, Object... args) {
        println(Log.VERBOSE, DEFAULT_TAG, format(msg, args));
    }

    public static void traceFormat(Object msg, Object... args) {
        println(Log.VERBOSE, DEFAULT_TAG, format(msg, args));
    }

    public static void debug(Object msg, Object... args) {
        println(Log.DEBUG, DEFAULT_TAG, format(msg, args));
    }

    public static void log(Object msg, Object... args) {
        println(Log.DEBUG, DEFAULT_TAG, format(msg, args));
    }

    public static void logFormat(Object msg, Object... args) {
        println(Log.DEBUG, DEFAULT_TAG, format(msg, args));
    }

    public static void print(Object msg) {
        println(Log.DEBUG, DEFAULT_TAG, format(msg));
    }

    public static void printFormat(Object msg, Object... args) {
        println(Log.DEBUG, DEFAULT_TAG, format(msg, args));
    }

    public static void info(Object msg, Object... args) {
        println(Log.INFO, DEFAULT_TAG, format(msg, args));
    }

    public static void error(Object msg, Object... args) {
        println(Log.ERROR, DEFAULT_TAG, format(msg, args));
    }

    public static void errorWithMessage(Throwable t, String msg, Object... args) {
        println(Log.ERROR, DEFAULT_TAG, format(t, msg, args));
    }

    public static void logException(Throwable t) {
        println(Log.ERROR, DEFAULT_TAG, format(t));
    }

    public static void printException(Throwable t) {
        println(Log.ERROR, DEFAULT_TAG, format(t));
    }

    static void println(int level, String tag, String msg) {
        if (level >= config.minLogLevel) {
            Log.println(level, tag == null ? DEFAULT_TAG : tag, msg);
        }
    }

    static String format(Object msg, Object... args) {
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        if (args == null || args.length == 0 || !(msg instanceof String)) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(text);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    static String format(Throwable t, String msg, Object... args) {
        return format(msg, args) + '\n' + Log.getStackTraceString(t);
    }

    /** The level settings the logger runs with. */
    public static final class Config {
        int minLogLevel = Log.VERBOSE;

        public int getMimLogLevel() {
            return minLogLevel;
        }
    }

    /** Kotlin companion object of Logz: the logger's default-tag calls. */
    public static final class Companion {
        Companion() {
        }

        public Tree tag(String tag) {
            return Logz.tag(tag);
        }

        public void warn(Object msg, Object... args) {
            println(Log.WARN, DEFAULT_TAG, format(msg, args));
        }
    }

    /** Logs under one tag. A message may be text, any object, or a Throwable (logged with its stack). */
    public static final class Tree {
        private final String tag;

        Tree(String tag) {
            this.tag = tag;
        }

        // verbose / trace
        public void verbose(Object msg, Object... args) { println(Log.VERBOSE, tag, format(msg, args)); }
        public void trace(Object msg) { println(Log.VERBOSE, tag, format(msg)); }

        // debug
        public void debug(Object msg, Object... args) { println(Log.DEBUG, tag, format(msg, args)); }
        public void log(Object msg, Object... args) { println(Log.DEBUG, tag, format(msg, args)); }
        public void logf(Object msg, Object... args) { println(Log.DEBUG, tag, format(msg, args)); }
        public void logFormat(Object msg, Object... args) { println(Log.DEBUG, tag, format(msg, args)); }
        public void write(Object msg) { println(Log.DEBUG, tag, format(msg)); }
        public void writeFormat(Object msg, Object... args) { println(Log.DEBUG, tag, format(msg, args)); }
        public void debugWithMessage(Throwable t, String msg, Object... args) { println(Log.DEBUG, tag, format(t, msg, args)); }

        // info
        public void info(Object msg, Object... args) { println(Log.INFO, tag, format(msg, args)); }
        public void infoFormat(Object msg, Object... args) { println(Log.INFO, tag, format(msg, args)); }
        public void notice(Object msg) { println(Log.INFO, tag, format(msg)); }

        // warn
        public void warn(Object msg, Object... args) { println(Log.WARN, tag, format(msg, args)); }
        public void warning(Object msg) { println(Log.WARN, tag, format(msg)); }
        public void warnWithMessage(Throwable t, String msg, Object... args) { println(Log.WARN, tag, format(t, msg, args)); }

        // error
        public void error(Object msg, Object... args) { println(Log.ERROR, tag, format(msg, args)); }
        public void errorFormat(Object msg, Object... args) { println(Log.ERROR, tag, format(msg, args)); }
        public void errorWithMessage(Throwable t, String msg, Object... args) { println(Log.ERROR, tag, format(t, msg, args)); }
    }
}
