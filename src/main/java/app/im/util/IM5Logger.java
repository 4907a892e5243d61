package app.im.util;

import com.dorvinia.lizhifm.lzlogan.Logz;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IM5日志
 *
 */
public final class IM5Logger {

    /**
     * Every method logs under this single tag.
     */
    @NotNull
    public static final String TAG = "IM5Kit";
    public static final IM5Logger instance = new IM5Logger();
    public static final IM5Logger INSTANCE = instance;

    /**
     * 调试
     *
     * @param msg 信息
     */
    public final void logDebug(@Nullable String msg) {
        Logz.tag(TAG).debug(msg);
    }

    /**
     * 错误
     *
     * @param t 错误
     */
    public final void logError(@NotNull Throwable t) {
        // The error, info and warning levels take a Throwable, not text.
        Logz.tag(TAG).error(t);
    }

    /**
     * 信息
     *
     * @param t 错误
     */
    public final void logInfo(@NotNull Throwable t) {
        // Info level takes a Throwable, unlike debug, notice and trace, which take a message.
        Logz.tag(TAG).info(t);
    }

    /**
     * 注意
     *
     * @param msg 信息
     */
    public final void logNotice(@Nullable String msg) {
        Logz.tag(TAG).notice(msg);
    }

    /**
     * 跟踪
     *
     * @param msg 信息
     */
    public final void logTrace(@Nullable String msg) {
        Logz.tag(TAG).trace(msg);
    }

    /**
     * 警告
     *
     * @param t 错误
     */
    public final void logWarning(@NotNull Throwable t) {
        Logz.tag(TAG).warning(t);
    }
}
