package app.push.util;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import platform.tools.AppInstallChecker;

/**
 * Facts about this device and this install that the push, report and analytics code sends along.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceId() {
        return AppInstallChecker.getDeviceId();
    }

    /** The build number of this install (its version code). */
    public static int getBuild(Context context) {
        return AppInstallChecker.getBuildVersion(context);
    }

    public static String appVersion(Context context) {
        return AppInstallChecker.getVersionName(context);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String model() {
        return getModel();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** False without a context: the push SDK asks before its init has given it one (login in a release build). */
    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The app's own icon, the small icon a notification falls back to; 0 when there is none. */
    public static int getDefaultSmallIcon(Context context) {
        return context.getApplicationInfo().icon;
    }
}
