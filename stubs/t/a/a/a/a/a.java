/*
 * Stand-in for the log of the startup task-graph library (not served).
 */
package t.a.a.a.a;

import android.util.Log;

public final class a {
    public static final String TAG = "ALPHA";

    private a() {
    }

    public static void c(String message) {
        Log.d(TAG, message);
    }
}
