package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Sina Weibo SDK 4.x entry (not served; sign-in and sharing run in the Weibo
 * app): keeps the app's key and redirect address that install hands it.
 */
public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** The app's registration, null before install. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
