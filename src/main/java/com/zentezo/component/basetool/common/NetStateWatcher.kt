package com.zentezo.component.basetool.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/** Watches the connectivity broadcasts and keeps whether a network is connected. */
object NetStateWatcher {
    @Volatile
    var isNetworkAvailable = true
        private set

    private var watching = false

    @JvmStatic
    @Synchronized
    fun startWatch(context: Context) {
        if (watching) return
        watching = true
        val app = context.applicationContext
        update(app)
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = update(context)
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun update(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        isNetworkAvailable = cm?.activeNetworkInfo?.isConnected == true
    }
}
