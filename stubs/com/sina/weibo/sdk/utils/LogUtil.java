package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the Sina Weibo SDK 4.x log (not served): to the Android log while enabled.
 */
public class LogUtil {
    public static boolean sIsLogEnable = false;

    public static void i(String tag, String msg) {
        if (sIsLogEnable) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sIsLogEnable) {
            Log.e(tag, msg);
        }
    }
}
