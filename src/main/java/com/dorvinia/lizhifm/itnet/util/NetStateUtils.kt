package com.dorvinia.lizhifm.itnet.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import sdk.platform.AppContext

/** The device's network state, as the network layer reads it. */
object NetStateUtils {
    private fun capabilities(context: Context = AppContext.getContext()): NetworkCapabilities? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.getNetworkCapabilities(cm.activeNetwork)
    }

    /** Whether [context]'s device has a connected network. */
    fun isConnected(context: Context): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * Whether the internet is reachable. The system's own validation of the active network
     * stands for reaching [host]; nothing is sent to it.
     */
    fun ping(host: String, timeout: Int): Boolean =
        capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true

    /** "wifi", "mobile", "other" or "none". */
    fun label(): String {
        val caps = capabilities() ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "other"
        }
    }
}
