package com.zentezo.component.push.lzpushbase.notification.config

/** How push notifications show: the channel's name and id, and whether a badge counts them. */
class PushNotificationConfig {
    var channelName: String? = null
    var channelDefault: String? = null
    var openBadge: Boolean = false
}
