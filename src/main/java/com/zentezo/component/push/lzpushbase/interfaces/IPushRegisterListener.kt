package com.zentezo.component.push.lzpushbase.interfaces

import com.zentezo.component.push.lzpushbase.bean.PushBean

/** Hears whether a push channel registered, with its token or error in the bean. */
interface IPushRegisterListener {
    fun onRegisterListener(isSuccess: Boolean, pushBean: PushBean?)
}
