/*
 * Static logging helpers that write through Logz under the tag "NovaImage:". Each does nothing
 * unless the shared DEBUG_ENABLED flag is true. Most text-message helpers also prefix the tag to
 * the message itself. The methods taking a throwable plus message pass object.toString() as a
 * format string with the extra arguments.
 */
package app.image.loader;

import com.dorvinia.lizhifm.lzlogan.Logz;

public class ImageLog {

    public static final String TAG = "NovaImage:";
    // Logging control
    public static boolean DEBUG_ENABLED = true;

    public static void logError(String message) {
        if (DEBUG_ENABLED) {
            // The tag is set and also prepended, so the logged text starts with "NovaImage:" as
            // well.
            Logz.tag(TAG).error(TAG + message);
        }
    }

    public static void logDebug(String message) {
        if (DEBUG_ENABLED) {
            // The cast selects the Object overload of debug.
            Logz.tag(TAG).debug((Object) (TAG + message));
        }
    }

    /**
     * String concatenation turns a null message into "NovaImage:null". The varargs are handed on
     * as format arguments.
     */
    public static void logInfo(Object message, Object... objects) {
        if (DEBUG_ENABLED) {
            Logz.tag(TAG).info(TAG + message, objects);
        }
    }

    public static void logVerbose(Object message, Object... objects) {
        if (DEBUG_ENABLED) {
            Logz.tag(TAG).verbose(TAG + message, objects);
        }
    }

    public static void logWarning(String message) {
        if (DEBUG_ENABLED) {
            // Writes at verbose level.
            Logz.tag(TAG).verbose(TAG + message);
        }
    }

    public static void logNotice(String message) {
        if (DEBUG_ENABLED) {
            Logz.tag(TAG).info(TAG + message);
        }
    }

    public static void logException(Throwable throwable) {
        if (DEBUG_ENABLED) {
            // A null throwable is replaced by fixed text, so this call always has something to
            // log.
            Logz.tag(TAG).error(throwable != null ? throwable : "Exception is null");
        }
    }

    public static void logErrorWithArgs(Throwable throwable, Object object, Object... objects) {
        if (DEBUG_ENABLED) {
            // object.toString() throws NullPointerException for a null object, but only while
            // logging is enabled. No tag prefix is added to this text.
            Logz.tag(TAG).errorWithMessage(throwable, object.toString(), objects);
        }
    }

    public static void logErrorFormatted(Throwable throwable, Object object, Object... objects) {
        if (DEBUG_ENABLED) {
            // Writes at warn level, exactly like logWarnWithThrowable.
            Logz.tag(TAG).warnWithMessage(throwable, object.toString(), objects);
        }
    }

    public static void logWarnWithThrowable(Throwable throwable, Object object, Object... objects) {
        if (DEBUG_ENABLED) {
            Logz.tag(TAG).warnWithMessage(throwable, object.toString(), objects);
        }
    }

    public static void logTrace(Throwable throwable, Object object, Object... objects) {
        if (DEBUG_ENABLED) {
            Logz.tag(TAG).errorWithMessage(throwable, object.toString(), objects);
        }
    }

    public static void logWarn(Object object, Object... objects) {
        if (DEBUG_ENABLED) {
            // Writes at debug level.
            Logz.tag(TAG).debug(TAG + object, objects);
        }
    }

    public static void logFailure(Throwable throwable, Object object, Object... objects) {
        if (DEBUG_ENABLED) {
            // Writes the throwable and message at debug level.
            Logz.tag(TAG).debugWithMessage(throwable, object.toString(), objects);
        }
    }

    public static void logFatal(Object object, Object... objects) {
        if (DEBUG_ENABLED) {
            Logz.tag(TAG).error(TAG + object, objects);
        }
    }

    public static void logAssert(String tag) {
        if (DEBUG_ENABLED) {
            // Logs the argument as message text at verbose level, prefixed with the tag.
            Logz.tag(TAG).verbose(TAG + tag);
        }
    }

    public static void logDebugWithArgs(Object object, Object... objects) {
        if (DEBUG_ENABLED) {
            Logz.tag(TAG).verbose(TAG + object, objects);
        }
    }

    public static void logExceptionSimple(Throwable throwable) {
        if (DEBUG_ENABLED) {
            // logExceptionSimple, logThrowable and logStackTrace make the same call, without
            // logException's null substitute.
            Logz.tag(TAG).error(throwable);
        }
    }

    public static void logThrowable(Throwable throwable) {
        if (DEBUG_ENABLED) {
            Logz.tag(TAG).error(throwable);
        }
    }

    public static void logStackTrace(Throwable throwable) {
        if (DEBUG_ENABLED) {
            Logz.tag(TAG).error(throwable);
        }
    }

    public static void logThrowableOnly(Throwable throwable) {
        if (DEBUG_ENABLED) {
            // Writes the throwable at debug level instead of error.
            Logz.tag(TAG).debug(throwable);
        }
    }
}
