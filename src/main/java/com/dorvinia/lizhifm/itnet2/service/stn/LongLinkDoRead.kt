/*
 * Hands one received packet to the link's callback, reporting its type and sequence number, two
 * zero values and the payload.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import app.shared.core.network.link.protocol.packet.NetReadBag
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the link whose callback gets the packet, an optional key and the packet that was read.
 */
private class LongLinkDoRead(
    val link: LongLink,
    val key: ByteArray?,
    val pack: NetReadBag
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // The payload is decrypted only when the link has a session key
        link.callback.onResponse(
            pack.type,
            pack.seq,
            0,
            0,
            if (key != null) NetUtil.crypt(Cipher.DECRYPT_MODE, key, pack.buf) else pack.buf
        )
    }
}
