package g.c0.c.a0.a

import android.content.pm.PackageManager
import sdk.platform.AppContext

/** The distribution channel the app was built for: the manifest's "CHANNEL" meta-data, "" when none. */
object ChannelUtil {
    @JvmStatic
    fun getChannelId(): String = try {
        val context = AppContext.getContext()
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""
    } catch (e: Exception) {
        ""
    }
}
