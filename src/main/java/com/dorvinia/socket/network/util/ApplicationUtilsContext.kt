package com.dorvinia.socket.network.util

import android.content.Context

/** The application as a context, for code that has none at hand. */
object ApplicationUtils {
    @JvmStatic
    fun getContext(): Context = getApplication()
}
