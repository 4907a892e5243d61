package platform.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import app.device.id.DeviceIdManager;
import base.utils.NetConstants;
import sdk.platform.AppContext;

/** Facts about this app and the device: versions, device id, installed apps, phone or tablet. */
public final class AppInstallChecker {
    private AppInstallChecker() {
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getInstalledVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    /** The build number, i.e. the version code. */
    public static int getBuildVersion(Context context) {
        return getInstalledVersionCode(context);
    }

    /** The device id, or "" while none is known. */
    public static String getDeviceId() {
        String id = DeviceIdManager.INSTANCE.getDeviceId();
        return id == null ? "" : id;
    }

    public static String getAppKey() {
        return NetConstants.APP_KEY;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** False on tablets (large screens and up). */
    public static boolean isPhone(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
