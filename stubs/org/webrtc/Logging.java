package org.webrtc;

import android.util.Log;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public final class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    private static Loggable injected;
    private static Severity minSeverity = Severity.LS_INFO;

    private Logging() {
    }

    static void inject(Loggable loggable, Severity severity) {
        injected = loggable;
        minSeverity = severity;
    }

    private static void log(Severity severity, String tag, String message) {
        Loggable target = injected;
        if (target != null) {
            if (severity.ordinal() >= minSeverity.ordinal()) {
                target.onLogMessage(message, severity, tag);
            }
            return;
        }
        int priority = severity == Severity.LS_ERROR ? Log.ERROR : severity == Severity.LS_WARNING ? Log.WARN
                : severity == Severity.LS_INFO ? Log.INFO : Log.DEBUG;
        Log.println(priority, tag, message);
    }

    public static void d(String tag, String message) {
        log(Severity.LS_VERBOSE, tag, message);
    }

    public static void i(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Severity.LS_WARNING, tag, message);
    }

    public static void e(String tag, String message) {
        log(Severity.LS_ERROR, tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        log(Severity.LS_ERROR, tag, message + ": " + e);
    }
}
