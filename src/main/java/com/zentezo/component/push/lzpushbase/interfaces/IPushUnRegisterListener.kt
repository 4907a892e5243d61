package com.zentezo.component.push.lzpushbase.interfaces

import com.zentezo.component.push.lzpushbase.bean.PushBean

/** Hears whether a push channel unregistered. */
interface IPushUnRegisterListener {
    fun onUnRegister(isSuccess: Boolean, pushBean: PushBean?)
}
