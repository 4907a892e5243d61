package app.common;

import android.os.Handler;
import android.os.Looper;

/**
 * App-wide flags set at start, and the main-thread handler that work is posted to.
 */
public final class AppExecutors {
    /** Set by the Application from its debuggable flag. */
    public static boolean isDebug;
    /** Whether the app talks to the trial servers instead of the formal ones. */
    public static boolean isTrial;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;
    public static final Handler LivePlayerListener = mainHandler;

    private AppExecutors() {
    }
}
