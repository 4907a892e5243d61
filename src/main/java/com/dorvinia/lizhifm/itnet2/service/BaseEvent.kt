package com.dorvinia.lizhifm.itnet2.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.dorvinia.lizhifm.itnet2.service.stn.NetCore

/** System events the network service listens to. */
class BaseEvent {
    /** Connectivity changed: the core reconnects and redoes its tasks when a network is there. */
    class ConnectionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            NetCore.onNetworkChange(cm?.activeNetwork != null)
        }
    }
}
