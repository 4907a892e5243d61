package pushsdk.base.library.shared.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The push channels' settings that the app's manifest carries as meta-data. */
public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    /** The meta-data value under key, or null when the app has none. */
    public static String getAppInfoByKey(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
