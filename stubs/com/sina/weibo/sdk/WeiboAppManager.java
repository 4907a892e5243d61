package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.WbAppInfo;

/**
 * Stand-in for the Sina Weibo SDK 4.x lookup of the Weibo app (not served): the installed Weibo
 * app (package {@link #WEIBO_PACKAGE}), its version code as the share version it supports.
 */
public class WeiboAppManager {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Context context;

    private WeiboAppManager(Context context) {
        this.context = context;
    }

    public static WeiboAppManager getInstance(Context context) {
        return new WeiboAppManager(context.getApplicationContext());
    }

    /** The Weibo app on the phone, null when it is not installed. */
    public WbAppInfo getWbAppInfo() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return new WbAppInfo(info.packageName, (int) info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
