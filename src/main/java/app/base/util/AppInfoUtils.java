package app.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import sdk.platform.AppContext;

/**
 * The app's package name and version, as handed to the crash reporter after login.
 */
public final class AppInfoUtils {

    public static String getAppInfo() {
        Context context = AppContext.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return context.getPackageName() + " " + info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            return context.getPackageName();
        }
    }
}
