/*
 * Shows toasts through the application context, so no Activity is needed, and a null text shows
 * nothing. Both helpers are static and can be called from Java without the instance.
 */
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
     * @param text 内容
     */
    @JvmStatic
    public static final void showLongToast(@Nullable String text) {
        if (text != null) {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(AppContext.getContext(), text, 1).show();
        }
    }

    /**
     * 展示短Toast
     *
     * @param text 内容
     */
    @JvmStatic
    public static final void showShortToast(@Nullable String text) {
        if (text != null) {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(AppContext.getContext(), text, 0).show();
        }
    }
}
