package app.im.util;

import com.dorvinia.lizhifm.lzlogan.Logz;

import r.c.a.d_2;
import r.c.a.e;

/**
 * IM5日志
 *
 */
public final class IM5Logger {

    /**
     * Every method logs under this single tag.
     */
    @d_2
    public static final String TAG = "IM5Kit";
    public static final IM5Logger instance = new IM5Logger();

    /**
     * 调试
     *
     * @param msg 信息
     */
    public final void logDebug(@e String msg) {
        Logz.tag(TAG).debug(msg);
    }

    /**
     * 错误
     *
     * @param t 错误
     */
    public final void logError(@d_2 Throwable t) {
        // The error, info and warning levels take a Throwable, not text.
        Logz.tag(TAG).e(t);
    }

    /**
     * 信息
     *
     * @param t 错误
     */
    public final void logInfo(@d_2 Throwable t) {
        // Info level takes a Throwable, unlike debug, notice and trace, which take a message.
        Logz.tag(TAG).i(t);
    }

    /**
     * 注意
     *
     * @param msg 信息
     */
    public final void logNotice(@e String msg) {
        Logz.tag(TAG).notice(msg);
    }

    /**
     * 跟踪
     *
     * @param msg 信息
     */
    public final void logTrace(@e String msg) {
        Logz.tag(TAG).trace(msg);
    }

    /**
     * 警告
     *
     * @param t 错误
     */
    public final void logWarning(@d_2 Throwable t) {
        Logz.tag(TAG).warning(t);
    }
}
