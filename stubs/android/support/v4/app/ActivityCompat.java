/*
 * Stand-in for the old support library's ActivityCompat (not on Maven Central): arouter-api 1.5.2
 * starts the activity of a route through it (Gradle builds rewrite that call for AndroidX with
 * Jetifier). It hands on to AndroidX's ActivityCompat.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.app.ActivityCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
