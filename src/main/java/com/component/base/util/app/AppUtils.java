package com.component.base.util.app;

import android.content.Context;
import android.content.pm.PackageManager;

/** App facts read from the package manager. */
public final class AppUtils {
    private AppUtils() {
    }

    /** The app's version name, or "" when the package is not found. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
