package com.zentezo.component.push.lzpushbase.bean

import java.io.Serializable

/** What a clicked push notification carries: its channel, message group, action and the channel's bean. */
data class PushExtraBean(
    var channel: Int = -1,
    var groupId: String? = null,
    var actionString: String? = null
) : Serializable {
    var pushBean: PushBean? = null
}
