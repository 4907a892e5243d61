package com.zentezo.component.push.vivo.inject

import com.zentezo.component.push.lzpushbase.interfaces.IPushBase
import com.zentezo.component.push.vivo.VivoPushProxy

/** The vivo channel's entry for the push SDK: its proxy, made with the vendor's settings of the environment. */
object VivoInject {
    @JvmStatic
    fun getProxy(envConfig: HashMap<String, Any>?): IPushBase = VivoPushProxy(envConfig)
}
