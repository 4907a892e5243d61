/*
 * Answers device questions from build and configuration data: a manufacturer match, the screen
 * size class and the Settings.Secure Android ID.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {
    public static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        // This is a case-sensitive substring match on Build.MANUFACTURER, so a manufacturer string
        // in another case does not match.
        if (manufacturer.contains("HUAWEI")) {
            return true;
        }
        return false;
    }

    public static boolean isHuaweiLargeScreen(Context context) {
        return isHuawei() && isLargeScreen(context);
    }

    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        final int screenLayout = context.getResources().getConfiguration().screenLayout;
        return ((screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        //SCREENLAYOUT_SIZE_LARGE，实际上并不是只Large，只有大于等于Large才返回true
    }

    /**
     * Needs a non-null context, unlike isLargeScreen, which returns false for null.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
