package com.dorvinia.lizhifm.itnet.services.coreservices.connpool

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel

/** Checks a freshly opened long-link connection before it carries tasks. */
interface Validator {
    suspend fun validate(input: ByteReadChannel, output: ByteWriteChannel, inAddr: InAddress, timeout: Long): ValidateRecvData
}
