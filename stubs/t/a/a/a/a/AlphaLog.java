/*
 * Stand-in for the log of the startup task-graph library (not served).
 */
package t.a.a.a.a;

import android.util.Log;

public final class AlphaLog {
    public static final String TAG = "ALPHA";

    private AlphaLog() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
