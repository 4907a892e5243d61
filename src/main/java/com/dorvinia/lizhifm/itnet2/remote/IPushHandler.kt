package com.dorvinia.lizhifm.itnet2.remote

/** Receives the pushes of one op (or of every op without a handler of its own, registered as -1). */
interface IPushHandler {
    fun process(message: PushMessage)
}
