package com.dorvinia.lizhifm.itnet2.remote

/** Told whether a task that needed the session found it valid. */
interface IAuthHandler {
    fun doAuth(isSuccess: Boolean)
}
