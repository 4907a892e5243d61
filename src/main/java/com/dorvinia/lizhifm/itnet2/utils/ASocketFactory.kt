package com.dorvinia.lizhifm.itnet2.utils

import io.ktor.network.selector.ActorSelectorManager
import io.ktor.network.sockets.BoundDatagramSocket
import io.ktor.network.sockets.InetSocketAddress as KtorAddress
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket

/** Opens the network layer's TCP and UDP sockets on one selector; [timeoutSeconds] is the socket timeout. */
class ASocketFactory(private val selector: ActorSelectorManager, private val timeoutSeconds: Int) {

    suspend fun connect(address: java.net.InetSocketAddress): Socket =
        aSocket(selector).tcp().connect(KtorAddress(address.hostString, address.port)) {
            socketTimeout = timeoutSeconds * 1000L
        }

    fun bind(): BoundDatagramSocket = aSocket(selector).udp().bind()
}
