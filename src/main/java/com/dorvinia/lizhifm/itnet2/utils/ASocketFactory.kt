package com.dorvinia.lizhifm.itnet2.utils

import io.ktor.network.selector.ActorSelectorManager
import io.ktor.network.sockets.BoundDatagramSocket
import io.ktor.network.sockets.InetSocketAddress as KtorAddress
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import java.net.SocketTimeoutException
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Opens the network layer's TCP and UDP sockets on one selector; [timeoutSeconds] bounds a TCP
 * connect. An open socket has no read timeout: an idle long link is kept by its heartbeat.
 */
class ASocketFactory(private val selector: ActorSelectorManager, private val timeoutSeconds: Int) {

    suspend fun connect(address: java.net.InetSocketAddress): Socket =
        withTimeoutOrNull(timeoutSeconds * 1000L) {
            aSocket(selector).tcp().connect(KtorAddress(address.hostString, address.port))
        } ?: throw SocketTimeoutException("connect $address")

    fun bind(): BoundDatagramSocket = aSocket(selector).udp().bind()
}
