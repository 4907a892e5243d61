package app.core;

import android.util.Log;

/**
 * The A/B-test pieces' log: a throwable that a lookup caught and went past.
 */
public final class AdhocLog {
    private static final String TAG = "AdhocLog";

    public static void logThrowable(Throwable t) {
        Log.w(TAG, t);
    }
}
