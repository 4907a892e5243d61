package com.zentezo.component.push.lzpushbase

import android.content.Context
import app.push.config2.PushConfig2
import app.push.util.PushLog
import com.zentezo.component.basetool.env.Component
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.push.lzpushbase.interfaces.IPushBase
import java.util.concurrent.ConcurrentHashMap

/**
 * The push channels of the app: the "push" component of the environment names each vendor it
 * uses (a sub-component with the vendor's keys); the vendor's inject class (PushConfig2) makes its
 * channel proxy (static getProxy) with the vendor's settings. A vendor whose class is not in the app is left out.
 */
object PushProxyProvider {
    private const val TAG = "PushProxyProvider"
    private var env: Component? = null
    private val proxies = ConcurrentHashMap<Int, IPushBase>()
    @Volatile
    private var loaded = false

    /** The "push" component of the environment, once [initProxy] read it. */
    @JvmStatic
    fun getEnv(): Component? = env

    /** Loads the channel proxies once, then hands [callback] whether any channel is there. */
    @JvmStatic
    fun initProxy(context: Context?, callback: (Boolean) -> Unit) {
        val app = context?.applicationContext
        if (app != null && !loaded) {
            synchronized(this) {
                if (!loaded) {
                    Environments.readComponentConfig(app, "push") { push ->
                        env = push
                        push?.subComponent?.forEach { vendor -> vendor?.let { load(it) } }
                    }
                    loaded = true
                }
            }
        }
        callback(proxies.isNotEmpty())
    }

    private fun load(vendor: Component) {
        val name = PushConfig2.getInjectClass(vendor) ?: return
        try {
            val proxy = Class.forName(name).getMethod("getProxy", HashMap::class.java).invoke(null, vendor.extra) as IPushBase
            proxies[proxy.pushType] = proxy
        } catch (e: ReflectiveOperationException) {
            PushLog.warn(TAG, "no push channel $name")
        }
    }

    @JvmStatic
    fun getPushBase(context: Context?, pushType: Int?): IPushBase? = pushType?.let { proxies[it] }

    @JvmStatic
    fun getPushProxy(context: Context?, pushType: Int?): IPushBase? = getPushBase(context, pushType)

    @JvmStatic
    fun getPushBaseList(context: Context?): List<IPushBase>? = proxies.values.toList()
}
