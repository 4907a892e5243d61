package com.dorvinia.lizhifm.itnet2.utils

import io.ktor.network.selector.ActorSelectorManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient

/** The network layer's HTTP client: connect 12 s, read 5 s, write 12 s. */
internal fun createOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(12, TimeUnit.SECONDS)
    .readTimeout(5, TimeUnit.SECONDS)
    .writeTimeout(12, TimeUnit.SECONDS)
    .build()

internal fun createSelectorManager(): ActorSelectorManager = ActorSelectorManager(Dispatchers.IO)

internal fun createSelectorManagerBackUp(): ActorSelectorManager = ActorSelectorManager(Dispatchers.IO)
