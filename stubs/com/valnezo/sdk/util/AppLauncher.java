/*
 * Stand-in for the sticker SDK's (Valnezo, not served) app launcher: a link that is no web page
 * goes to the app that handles it.
 */
package com.valnezo.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class AppLauncher {
    private AppLauncher() {
    }

    public static void launch(Activity activity, String url, String promotionGuid, String promotionRootId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
