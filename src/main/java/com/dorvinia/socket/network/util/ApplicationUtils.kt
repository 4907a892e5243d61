/*
 * Returns the process's Application object through reflection, first calling
 * AppGlobals.getInitialApplication and, on any exception, falling back to
 * ActivityThread.currentApplication, logging which path produced it.
 */
package com.dorvinia.socket.network.util

import android.app.Application
import com.dorvinia.lizhifm.itnet2.utils.NetUtil

fun getApplication(): Application {
    return try {
        val activityThreadClass = Class.forName("android.app.AppGlobals")
        val initialApplication =
            activityThreadClass.getDeclaredMethod("getInitialApplication")
        initialApplication.isAccessible = true
        // The target is static, so invoke gets a null receiver; a null result fails the cast below
        // and also drops into the fallback.
        val application = initialApplication.invoke(null)
        NetUtil.info(NetUtil.logger, "getInitialApplication方法获取")
        application as Application
    } catch (e: Exception) {
        val activityThread =
            Class.forName("android.app.ActivityThread")
        val thread =
            activityThread.getDeclaredMethod("currentApplication")
        thread.isAccessible = true
        NetUtil.info(NetUtil.logger, "currentApplication方法获取")
        // Exceptions from this fallback are not caught and reach the caller.
        thread.invoke(null) as Application
    }
}
