package com.zentezo.component.push.meizu.inject

import com.zentezo.component.push.lzpushbase.interfaces.IPushBase
import com.zentezo.component.push.meizu.MeiZuPushProxy

/** The Meizu channel's entry for the push SDK: its proxy, made with the vendor's settings of the environment. */
object MeizuInject {
    @JvmStatic
    fun getProxy(envConfig: HashMap<String, Any?>?): IPushBase = MeiZuPushProxy(envConfig)
}
