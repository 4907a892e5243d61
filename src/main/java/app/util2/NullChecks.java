package app.util2;

import android.util.Log;

/**
 * Reports a null reference where one was not expected, without throwing: the callers go on and
 * handle the null themselves.
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static void check(Object value) {
        if (value == null) {
            Log.w("NullChecks", "unexpected null", new NullPointerException());
        }
    }
}
