/*
 * Shows long and short toasts. When the app's notifications are off on a manufacturer matched by
 * isCustomRom, the toast goes through a reflective hook on Toast's hidden notification service.
 * After the hook installs, iNotificationManager holds the real service that the proxy forwards to,
 * and later hooked toasts skip installation and just call show. All other toasts are shown
 * directly.
 */
package app.authentication.prompt;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

/**
 * 防止华为等机型未打开允许通知导致Toast不显示
 */
public class ToastUtil {


    /**
     * 反射字段
     */
    public static Object iNotificationManager;

    public static final int CODE_A = 255;
    public static final int CODE_B = 254;
    public static final int CODE_C = 253;
    public static final int CODE_D = 252;
    public static final int CODE_E = 251;
    public static final int CODE_F = 250;
    public static final int CODE_G = 249;
    public static final int CODE_H = 248;
    public static final int CODE_I = 247;
    public static final int CODE_J = 246;
    public static final int CODE_K = 245;

    /**
     * This returns null until showToastWithHook has installed the hook, and afterwards the real
     * service captured before the proxy replaced it.
     */
    public static Object getNotificationService() {
        return iNotificationManager;
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reads the app's notification switch through NotificationManagerCompat; a false result is
        // what sends toasts down the hook path.
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        return enabled;
    }

    /**
     * The manufacturer is lowercased with Locale.ROOT, so the matching does not depend on the
     * device's language.
     */
    public static boolean isCustomRom() {
        //这里有局限，只匹配列出的几个厂商
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("huawei")
                || Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("samsung")
                || Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("meizu")
                || Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("motorola")
                || Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("meitu");
    }

    public static void showToastWithHook(Toast toast) {
        try {
            // getService is looked up before the null check, so its failure, like any reflection
            // failure here, ends up in the catch.
            Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            // The real service is captured only until the hook is installed, so the proxy always
            // forwards to it and never to itself.
            if (iNotificationManager == null) {
                final Object service = getServiceMethod.invoke(null);
                Class<?> iNotificationManagerCls = Class.forName("android.app.INotificationManager");
                Object iNotificationManagerProxy = Proxy.newProxyInstance(
                        toast.getClass().getClassLoader(),
                        new Class[]{iNotificationManagerCls},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // Only toast enqueue calls are changed, by replacing their first
                                // argument with "android"; every other call passes through
                                // unchanged to the captured service.
                                if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                                    args[0] = "android";
                                }
                                return method.invoke(service, args);
                            }
                        }
                );
                // sService is static, since it is set with a null receiver, so every later Toast
                // in the process that reads it goes through the proxy, not only this one.
                Field sServiceField = Toast.class.getDeclaredField("sService");
                sServiceField.setAccessible(true);
                sServiceField.set(null, iNotificationManagerProxy);
                // The service is recorded last, so a failure in any earlier step leaves the field
                // null. The catch then still shows the toast, and the next call tries the
                // installation again.
                iNotificationManager = service;
            }
            // toast.show() is inside the try; if the hook could not be installed above, the toast
            // is shown without it in the catch below.
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (iNotificationManager == null) {
                toast.show();
            }
        }
    }


    /**
     * Unlike the other show methods, this one skips the notification check and the hook, and has
     * no guard on the resource id.
     */
    public static void showLongToastRes(Context context, @StringRes int strRes) {
        Toast toast = Toast.makeText(context, context.getString(strRes), Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showLongToast(Context context, String info) {
        if (info != null && info.length() > 0) {
            boolean isEnabled = isNotificationEnabled(context);
            Toast toast = Toast.makeText(context, info, Toast.LENGTH_LONG);
            // The hook is used only when notifications are off and the manufacturer also matches;
            // otherwise the toast is shown plainly.
            if (!isEnabled && isCustomRom()) {
                showToastWithHook(toast);
            } else {
                toast.show();
            }

        }
    }

    public static void showShortToastRes(Context context, @StringRes int strRes) {
        // Only positive ids are resolved. Zero or a negative id returns silently, and an empty
        // resolved string is dropped in showShortToast.
        if (strRes > 0) {
            showShortToast(context, context.getString(strRes));
        }
    }

    public static void showShortToast(Context context, String info) {
        if (info != null && info.length() > 0) {
            boolean isEnabled = isNotificationEnabled(context);
            Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
            if (!isEnabled && isCustomRom()) {
                showToastWithHook(toast);
            } else {
                toast.show();
            }

        }
    }
}
