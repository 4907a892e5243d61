package app.im.util;

import android.widget.Toast;

import sdk.platform.AppContext;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

/**
 * Toast工具
 *
 */
public final class ToastUtils {

    public static final ToastUtils instance = new ToastUtils();

    /**
     * 展示长Toast
     *
     * @param str 内容
     */
    @JvmStatic
    public static final void showLongToast(@Nullable String str) {
        // Null text is dropped and no toast is shown.
        if (str != null) {
            // Duration 1 is Toast.LENGTH_LONG; the short variant passes 0, which is LENGTH_SHORT.
            Toast.makeText(AppContext.getContext(), str, 1).show();
        }
    }

    /**
     * 展示短Toast
     *
     * @param str 内容
     */
    @JvmStatic
    public static final void showShortToast(@Nullable String str) {
        if (str != null) {
            Toast.makeText(AppContext.getContext(), str, 0).show();
        }
    }
}
