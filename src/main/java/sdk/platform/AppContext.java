package sdk.platform;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Holds the application context for code that has no context of its own, and answers the
 * questions about the app and its process that callers ask through it.
 */
public final class AppContext {
    private static Context baseContext;
    private static Context context;
    private static String currentProcessName;

    private AppContext() {
    }

    /** Holds the base context handed to Application.attachBaseContext, until init is called. */
    public static void attach(Context base) {
        baseContext = base;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context != null ? context : baseContext;
    }

    public static Context get() {
        return getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Application getApplication() {
        Context ctx = getContext();
        if (ctx instanceof Application) {
            return (Application) ctx;
        }
        return (Application) ctx.getApplicationContext();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static String getApplicationId() {
        return getPackageName();
    }

    public static String getAppName() {
        Context ctx = getContext();
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    /** The name of the app's default shared preferences file. */
    public static String getPreferencesName() {
        return getPackageName() + "_preferences";
    }

    public static String getSharedPrefsName() {
        return getPreferencesName();
    }

    public static boolean isDebuggable() {
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean hasCameraPermission() {
        return getContext().checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The name of the app's main process (its manifest process, by default the package name). */
    public static String getProcessName() {
        String name = getContext().getApplicationInfo().processName;
        return TextUtils.isEmpty(name) ? getPackageName() : name;
    }

    public static boolean isMainProcess() {
        return isProcessMatch(getProcessName());
    }

    /** Whether the current process is the one with the given name. */
    public static boolean isProcessMatch(String processName) {
        return TextUtils.equals(processName, currentProcessName());
    }

    private static String currentProcessName() {
        if (currentProcessName == null) {
            String name = Application.getProcessName();
            if (TextUtils.isEmpty(name)) {
                ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == Process.myPid()) {
                            name = info.processName;
                        }
                    }
                }
            }
            currentProcessName = TextUtils.isEmpty(name) ? getProcessName() : name;
        }
        return currentProcessName;
    }
}
