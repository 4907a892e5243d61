package com.zentezo.component.basetool.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import sdk.platform.AppContext
import java.util.concurrent.CopyOnWriteArrayList

/** Tells its listeners when the app goes to the background (its last started activity stops). */
object AppStateWatcher {
    private val backgroundListeners = CopyOnWriteArrayList<() -> Unit>()
    private var started = 0
    private var watching = false

    @JvmStatic
    @Synchronized
    fun addBackgroundListener(listener: () -> Unit) {
        backgroundListeners.add(listener)
        if (watching) return
        val app = AppContext.getContext()?.applicationContext as? Application ?: return
        watching = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                started++
            }

            override fun onActivityStopped(activity: Activity) {
                if (--started == 0) backgroundListeners.forEach { it() }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
