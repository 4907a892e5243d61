/*
 * Stand-in for the sticker SDK's (Valnezo, not served) page setup; its pages keep the theme they
 * are declared with.
 */
package com.valnezo.sdk.util;

import android.app.Activity;

public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void setup(Activity activity) {
    }
}
