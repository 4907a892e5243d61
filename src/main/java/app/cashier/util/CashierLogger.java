/*
 * Forwards log messages to a shared Logger fetched once in the static initializer, using one
 * numeric level per method: verbose 2, debug 3, info 4, warn 5 and error 6, the same values as
 * android.util.Log's priority constants. Each of these levels has a one-argument form that tags
 * the message with TAG and a two-argument form that takes a caller's tag. While the logger field
 * is null, every call does nothing.
 */
package app.cashier.util;

import base.utils.Logger;

import org.jetbrains.annotations.NotNull;

public final class CashierLogger {
    public static Logger logger;
    public  static final String TAG = "Cashier";

    static {
        // 执行初始化操作
        logger = Logger.Companion.getLogger();
    }

    public final static void debug(@NotNull String log) {
        debug(TAG, log);
    }

    public final static void debug(@NotNull String tag, @NotNull String log) {
        // The public, reassignable field is read into a local once, so the null check and the call
        // both see the same object even if the field changes in between.
        Logger logger = CashierLogger.logger;
        if (logger != null) {
            logger.log(3, tag, log);
        }
    }

    public final static void logException(@NotNull Exception e) {
        Logger logger = CashierLogger.logger;
        if (logger != null) {
            logger.logThrowable(6, TAG, null, e);
        }
    }

    public final static void error(@NotNull String log) {
        error(TAG, log);
    }

    public final static void error(@NotNull String tag, @NotNull String log) {
        Logger logger = CashierLogger.logger;
        if (logger != null) {
            logger.log(6, tag, log);
        }
    }

    public final static void info(@NotNull String log) {
        info(TAG, log);
    }

    public final static void info(@NotNull String tag, @NotNull String log) {
        Logger logger = CashierLogger.logger;
        if (logger != null) {
            logger.log(4, tag, log);
        }
    }

    public final static void verbose(@NotNull String log) {
        verbose(TAG, log);
    }

    public final static void verbose(@NotNull String tag, @NotNull String log) {
        Logger logger = CashierLogger.logger;
        if (logger != null) {
            logger.log(2, tag, log);
        }
    }

    public final static void warn(@NotNull String log) {
        warn(TAG, log);
    }

    public final static void warn(@NotNull String tag, @NotNull String log) {
        Logger logger = CashierLogger.logger;
        if (logger != null) {
            logger.log(5, tag, log);
        }
    }
}
