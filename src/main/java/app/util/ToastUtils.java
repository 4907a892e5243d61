/*
 * Shows toasts and server prompt messages. The prompt overloads all funnel into showPromptText,
 * which hands the text, prompt and optional callback to PromptUtils. The toast methods build an
 * Android Toast and choose how to display it. When app notifications are disabled and the
 * manufacturer name matches a fixed list, the toast goes through showSystemToast. On first use,
 * that method replaces the static service Toast uses with a reflective proxy and keeps the real
 * service in cachedService for the rest of the process.
 */
package app.util;

import sdk.platform.AppContext;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationManagerCompat;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import sdk.platform.AppContext;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastUtils {

    public static final int TOAST_OFFSET = 246;
    public static final int TOAST_OFFSET_ALT = 246;
    /**
     * Null until the first showSystemToast call; once it is set the proxy is not installed again,
     * and every forwarded call uses this object.
     */
    public static Object cachedService = null;
    public static final String ENQUEUE_TOAST = "enqueueToast";
    public static final String ENQUEUE_TOAST_EX = "enqueueToastEx";
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isCustomToastVendor() {
        String manufacture = Build.MANUFACTURER;
        // Lower-cases Build.MANUFACTURER and matches any of five substrings, so a name that merely
        // contains one of them also counts.
        return manufacture.toLowerCase().contains("huawei")
                || manufacture.toLowerCase().contains("samsung")
                || manufacture.toLowerCase().contains("meizu")
                || manufacture.toLowerCase().contains("motorola")
                || manufacture.toLowerCase().contains("meitu");
    }

    @Deprecated
    public static void showPromptRes(@StringRes int id, LZModelsPtlbuf.Prompt p) {
        // Resolves the string from the application's resources, not from a caller context.
        showPromptText(AppContext.getApplication().getResources().getString(id), p, null);
    }

    @Deprecated
    public static void showPromptRes(@StringRes int id, LZModelsPtlbuf.Prompt p, Runnable r) {
        showPromptText(AppContext.getApplication().getResources().getString(id), p, r);
    }

    /**
     * @deprecated use {@link ToastUtils#showPrompt} instead.
     */
    @Deprecated
    public static void showPrompt(Activity window, LZModelsPtlbuf.Prompt p) {
        // The window argument is ignored; the call is the same as showPrompt(p, null).
        showPrompt(p, null);
    }

    /**
     * Show prompt
     *
     * @param p Prompt object
     */
    public static void showPrompt(LZModelsPtlbuf.Prompt p) {
        showPromptText(null, p, null);
    }

    /**
     * @deprecated use {@link ToastUtils#showPrompt} instead.
     */
    @Deprecated
    public static void showPrompt(LZModelsPtlbuf.Prompt p, Runnable r) {
        showPromptText(null, p, r);
    }

    @Deprecated
    public static void showPromptText(String text, LZModelsPtlbuf.Prompt p) {
        showPromptText(text, p, null);
    }

    @Deprecated
    public static void showPromptText(String text, LZModelsPtlbuf.Prompt p, Runnable runnable) {
        // Every prompt overload ends here; a null text is passed through unchanged.
        PromptUtils.getInstance().showPromptWithTitle(text, p, runnable);
    }

    public static void showSystemToast(final Toast toast) {
        try {
            // The method lookup runs on every call, but the proxy install below happens only while
            // getCachedService() is null.
            Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            if (getCachedService() == null) {
                // getService is static, so it is invoked with a null receiver; its result is the
                // service the proxy forwards to.
                cachedService = getServiceMethod.invoke(null);
                Class iNotificationManagerCls = Class.forName("android.app.INotificationManager");
                Object iNotificationManagerProxy = Proxy.newProxyInstance(toast.getClass().getClassLoader(),
                        new Class[]{ iNotificationManagerCls }, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if (ENQUEUE_TOAST.equals(method.getName()) || ENQUEUE_TOAST_EX.equals(method.getName())) {
                                    // For the two enqueue methods, the first argument is
                                    // overwritten with "android" before forwarding; all other
                                    // calls pass through unchanged.
                                    args[0] = "android";
                                }
                                return method.invoke(getCachedService(), args);
                            }
                        });
                Field sServiceField = Toast.class.getDeclaredField("sService");
                sServiceField.setAccessible(true);
                // Setting the static field replaces the service for every Toast in the process,
                // not only this one.
                sServiceField.set(null, iNotificationManagerProxy);
            }
            toast.show();

        } catch (Exception e) {
            // A reflection failure is only printed; if it happens before toast.show(), the toast
            // is not shown.
            e.printStackTrace();
        }
    }

    public static void showLongToast(Context context, @StringRes int resId) {
        // This overload skips the empty check and the vendor branch and shows the toast directly.
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG).show();
    }

    /** The share module's name for {@link #showLongToast(Context, String)}. */
    public static void showLongToastText(Context context, String message) {
        showLongToast(context, message);
    }

    public static void showLongToast(Context context, String message) {
        if (message == null || message.length() <= 0) {
            return;
        }

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

        // The proxy path is taken only when both conditions hold; otherwise the normal show is
        // used.
        if (!areNotificationsEnabled(context) && isCustomToastVendor()) {
            Log.e("TAG", "showSystemToast");
            showSystemToast(toast);
        } else {
            Log.e("TAG", "toast.show");
            toast.show();
        }


    }

    /**
     * Show a short toast with resource id;
     */
    public static void showShortToast(Context context, int resId) {
        // Ids of 0 or below are ignored without showing anything.
        if (resId > 0) {
            final String message = context.getString(resId);
            showShortToast(context, message);
        }
    }

    /**
     * Show a short toast.
     */
    public static void showShortToast(Context context, String message) {
        // A null or empty message shows nothing.
        if (message == null || message.length() <= 0) {
            return;
        }

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

        if (!areNotificationsEnabled(context) && isCustomToastVendor()) {
            showSystemToast(toast);
        } else {
            toast.show();
        }
    }

    public static Object getCachedService() {
        return cachedService;
    }

}
