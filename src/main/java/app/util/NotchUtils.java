/*
 * Detects a display cutout through four vendor-specific probes and reports its height, falling
 * back to the system status bar height. Each has*Notch method runs one probe: a system feature
 * flag, a reflective call into a vendor class, or a system property read through reflection; any
 * failure counts as no notch. getNotchHeight and hasNotch try the probes in the same fixed order
 * and stop at the first that reports a notch.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import app.ui.view.ViewUtils;

import com.dorvinia.lizhifm.lzlogan.Logz;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class NotchUtils {

    //获取刘海距离
    public static int getNotchHeight(Context context) {
        // The first matching probe decides the result. The hasVivoNotch case returns a fixed 27dp
        // converted to pixels, and the hasHuaweiNotch case returns the second entry of
        // getNotchSize. Every other path, including any exception, returns the status bar height.
        try {
            if (NotchUtils.hasOppoNotch(context)) {
                return getStatusBarHeight(context);
            } else if (NotchUtils.hasVivoNotch(context)) {
                return ViewUtils.dpToPx(context, 27f);
            } else if (NotchUtils.hasHuaweiNotch(context)) {
                int[] notchSize = getNotchSize(context);
                return notchSize[1];
            } else if (NotchUtils.hasXiaomiNotch(context)) {
                return getStatusBarHeight(context);
            } else {
                return getStatusBarHeight(context);
            }
        } catch (Exception e) {
            Logz.logException(e);
            return getStatusBarHeight(context);
        }
    }


    /**
     * 获取华为刘海尺寸：width、height
     *
     * @return int[0]值为刘海宽度 int[1]值为刘海高度
     */
    public static int[] getNotchSize(Context context) {
        // Stays {0, 0} when the class or method cannot be loaded or the call throws, because every
        // Throwable is swallowed.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // getNotchSize is invoked as a static method; Method.invoke ignores the receiver
            // argument for static methods, so the Class object passed here has no effect.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks the dimension up by name in the framework's own package; if no such resource
        // exists, the id is 0 and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);

        }
        return result;
    }


    /**
     * @return 是否是刘海屏
     */
    public static boolean hasNotch(Context context) {
        // An exception from a probe ends the checks and yields false, even if a later probe would
        // have reported a notch.
        try {
            if (hasOppoNotch(context)) {
                return true;
            }
            if (hasVivoNotch(context)) {
                return true;
            }
            if (hasHuaweiNotch(context)) {
                return true;
            }
            if (hasXiaomiNotch(context)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 判断华为是否刘海屏
     */
    public static boolean hasHuaweiNotch(Context context) {
        // False when the class or method cannot be found, because the exception is caught and only
        // printed.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 判断oppo是否是刘海屏
     */
    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasVivoNotch(Context context) {

        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            // The method is found by scanning the declared methods for a case-insensitive name
            // match, not by exact signature; the first match wins.
            Method[] methods = FtFeature.getDeclaredMethods();
            Method get = null;

            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method mt = methods[i];
                    if (mt != null) {
                        if (mt.getName().equalsIgnoreCase("isFeatureSupport")) {
                            get = mt;
                            break;
                        }
                    }

                }
            }

            if (get != null) {
                //0x00000020：是否有刘海
                ret = (boolean) get.invoke(FtFeature, 0x00000020);
            }
        } catch (ClassNotFoundException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    public static boolean hasXiaomiNotch(Context context) {
        int ret = 0;
        // The reflective property read only happens when Build.MANUFACTURER matches; on other
        // devices ret stays 0 and the result is false.
        if (NotchUtils.isXiaomiDevice()) {
            /**
             * ro.miui.notch这个属性，刘海屏手机则有这个值，值为1；非刘海屏值为0
             */
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");

                //参数类型
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;

                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = new String("ro.miui.notch");
                // 0 is the default getInt returns when the property is absent, so an absent
                // property reads as no notch.
                params[1] = new Integer(0);

                ret = (int) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Only an exact 1 counts as a notch; any other value, or a reflective call that threw,
        // gives false.
        return ret == 1;
    }

    public static boolean isXiaomiDevice() {
        boolean isXiaomi = false;
        String manufacturer = Build.MANUFACTURER;
        // Uppercasing with Locale.ROOT keeps the comparison independent of the device language; a
        // Turkish locale, for example, would otherwise change how the letter i is uppercased.
        if ("XIAOMI".equals(manufacturer.toUpperCase(Locale.ROOT))) {
            isXiaomi = true;
        }
        return isXiaomi;
    }


}
