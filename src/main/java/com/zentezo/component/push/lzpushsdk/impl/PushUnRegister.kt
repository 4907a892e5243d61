package com.zentezo.component.push.lzpushsdk.impl

import android.content.Context
import com.zentezo.component.push.lzpushbase.PushProxyProvider
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener

/** Unregisters one push channel; a channel with no proxy answers a failure. */
class PushUnRegister private constructor() {
    fun unRegisterByType(context: Context?, pushType: Int?, listener: IPushUnRegisterListener?) {
        val proxy = PushProxyProvider.getPushBase(context, pushType)
        if (proxy == null) {
            listener?.onUnRegister(false, PushBean(errMsg = "no proxy", pushType = pushType ?: -1))
            return
        }
        proxy.unRegister(context, listener)
    }

    companion object {
        private val instance = PushUnRegister()

        @JvmStatic
        fun getInstance() = instance
    }
}
