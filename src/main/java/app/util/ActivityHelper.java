package app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity created last, without keeping it alive.
 */
public class ActivityHelper {
    public static final ActivityHelper instance = new ActivityHelper();

    private WeakReference<Activity> current;

    public void register(Activity activity) {
        this.current = new WeakReference<>(activity);
    }
}
