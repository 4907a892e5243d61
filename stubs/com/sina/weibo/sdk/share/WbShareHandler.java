package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.WbSdk;

/**
 * Stand-in for the Sina Weibo SDK 4.x share handler (not served): registering succeeds once the
 * SDK was installed with the app's key.
 */
public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null && WbSdk.getAuthInfo().getAppKey() != null;
    }
}
