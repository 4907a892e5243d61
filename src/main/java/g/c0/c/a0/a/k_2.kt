package g.c0.c.a0.a

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import sdk.platform.AppContext

/** The device's network: whether one is connected, and its kind. */
object k_2 {
    private fun capabilities(context: Context): NetworkCapabilities? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.getNetworkCapabilities(cm.activeNetwork)
    }

    /** Whether [context]'s device has a connected network. */
    @JvmStatic
    fun g(context: Context): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** "wifi", "mobile", "other" or "none". */
    @JvmStatic
    fun a(): String {
        val caps = capabilities(AppContext.getContext()) ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "other"
        }
    }
}
