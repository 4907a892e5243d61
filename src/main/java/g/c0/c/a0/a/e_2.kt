package g.c0.c.a0.a

import android.content.Context
import sdk.platform.AppContext

/** The application context for the network layer. */
object e_2 {
    @JvmStatic
    fun c(): Context = AppContext.getContext()
}
