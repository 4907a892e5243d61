package g.c0.c.a0.a.c1

import com.tencent.mmkv.MMKV
import sdk.platform.AppContext

/** The network layer's key-value store ("itnet"). */
object MmkvHelper {
    @JvmStatic
    fun create(): MMKV {
        MMKV.initialize(AppContext.getContext())
        return MMKV.mmkvWithID("itnet")
    }
}
