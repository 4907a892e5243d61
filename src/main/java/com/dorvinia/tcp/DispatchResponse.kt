/*
 * Hands a received record's body to the link's callback, decrypted first when a key is supplied.
 */
package com.dorvinia.tcp

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.ITNetRecord
import com.dorvinia.lizhifm.itnet2.utils.NetUtil

import javax.crypto.Cipher

internal fun LongLink.dispatchResponse(key: ByteArray?, pack: ITNetRecord) {
    val body = if (key != null) {
        NetUtil.crypt(Cipher.DECRYPT_MODE, key, pack.body)
    } else {
        pack.body
    }
    // Both arguments after the ids are fixed at zero.
    callback.onResponse(pack.taskId, pack.cmdId, 0, 0, body)
}
