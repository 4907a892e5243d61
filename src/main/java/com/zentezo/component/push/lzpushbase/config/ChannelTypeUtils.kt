package com.zentezo.component.push.lzpushbase.config

import app.push.util.PushTypeUtils

/** How the push server names a channel: its code in a token upload and its name in a click report. */
object ChannelTypeUtils {
    @JvmStatic
    fun channelCode(pushType: Int?): Int = PushConfigUtils.toPushType(pushType)

    @JvmStatic
    fun channelName(pushType: Int?): String = PushTypeUtils.getName(PushConfigUtils.toPushType(pushType)).lowercase()
}
