package com.zentezo.component.push.lzpushbase.bean

import java.io.Serializable

/** A message a push channel delivered: the vendor's own message object, its group id and the channel's bean. */
data class PushMessage @JvmOverloads constructor(
    var obj: Any?,
    var groupId: String? = null
) : Serializable {
    var pushBean: PushBean? = null
}
