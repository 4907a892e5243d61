package com.zentezo.component.push.lzpushbase.bean

import java.io.Serializable

/**
 * What a clicked push notification carries: its channel, message group, action and the channel's bean;
 * the debug screen (appboot's NotifyDispatchActivity) also shows its message type and, for channel 8
 * (Google's), the vendor's message object. No channel the app carries passes either in a tap's intent.
 */
data class PushExtraBean(
    var channel: Int = -1,
    var groupId: String? = null,
    var actionString: String? = null
) : Serializable {
    var pushBean: PushBean? = null
    var messageType: Int = 0
    var obj: Any? = null
}
