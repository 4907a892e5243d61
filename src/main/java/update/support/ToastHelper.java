/*
 * Shows short or long toasts and skips null or empty text. When the app's notifications are off
 * and the device maker's name matches one of five fixed substrings, the toast goes through
 * showToastViaService instead. That method replaces the Toast class's static service field with a
 * proxy once per process, keeping the real service in sService. The proxy forwards every call to
 * the real service and rewrites only the first argument of the two enqueue calls.
 */
package update.support;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastHelper {

    /**
     * Holds the real service captured on first use and stays null until showToastViaService runs.
     * Once it is set, the proxy is not installed a second time.
     */
    public static Object sService;

    public static Object getsService() {
        return sService;
    }

    public static final String ENQUEUE_TOAST_METHOD = "enqueueToast";
    public static final String ENQUEUE_TOAST_EX_METHOD = "enqueueToastEx";

    /**
     * Unlike the other show methods, this one has no empty-text check and never takes the service
     * route.
     */
    public static void showLongToastRes(Context context, @StringRes int stringRes) {
        Toast.makeText(context, context.getString(stringRes), Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String text) {
        if (text != null && text.length() > 0) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            if (!areNotificationsEnabled(context) && isCustomToastVendor()) {
                // 通知被关闭时对部分厂商机型进行兼容
                showToastViaService(toast);
            } else {
                toast.show();
            }
        }
    }

    public static void showShortToastRes(Context context, int stringRes) {
        // A stringRes of 0 or below shows nothing.
        if (stringRes > 0) {
            showShortToast(context, context.getString(stringRes));
        }
    }

    /**
     * 通用Toast显示方法
     *
     * @param text    显示的文本，如果为null或者空，不进行显示
     * @param context Toast显示需要之context
     */
    public static void showShortToast(Context context, String text) {
        if (text != null && text.length() > 0) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            if (!areNotificationsEnabled(context) && isCustomToastVendor()) {
                // 通知被关闭时对部分厂商机型进行兼容
                showToastViaService(toast);
            } else {
                toast.show();
            }
        }
    }


    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isCustomToastVendor() {
        String vendor = Build.MANUFACTURER;
        // Checks a lower-cased copy of Build.MANUFACTURER for five fixed substrings, so a name
        // containing any of them anywhere counts as a match.
        return vendor.toLowerCase().contains("huawei")
                || vendor.toLowerCase().contains("samsung")
                || vendor.toLowerCase().contains("meizu")
                || vendor.toLowerCase().contains("motorola")
                || vendor.toLowerCase().contains("meitu");
    }

    public static void showToastViaService(Toast toast) {
        try {
            Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);

            if (null == getsService()) {
                // The real service is saved before the static field is replaced, so the proxy
                // below forwards to it rather than to itself.
                sService = getServiceMethod.invoke(null);

                // Create & set mocked INotificationManager
                Class iNotificationManagerClz = Class.forName("android.app.INotificationManager");
                Object notificationManagerObj = Proxy.newProxyInstance(toast.getClass().getClassLoader(),
                        new Class[]{iNotificationManagerClz},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(final Object proxy, final Method method, final Object[] args)
                                    throws Throwable {
                                if (ENQUEUE_TOAST_METHOD.equals(method.getName())
                                        || ENQUEUE_TOAST_EX_METHOD.equals(method.getName())) {
                                    // Only the first argument of the two enqueue methods is
                                    // replaced; every other method passes through unchanged.
                                    args[0] = "android";
                                }
                                return method.invoke(getsService(), args);
                            }
                        });

                // Writing this static field affects every later Toast in the process, not only
                // this one.
                Field sServiceField = Toast.class.getDeclaredField("sService");
                sServiceField.setAccessible(true);
                sServiceField.set(null, notificationManagerObj);
            }

            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
