package com.zentezo.im5.mlog;

import android.util.Log;

/**
 * The IM5 SDK's log: one line a call, under the caller's tag.
 */
public final class Logs {
    private Logs() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
