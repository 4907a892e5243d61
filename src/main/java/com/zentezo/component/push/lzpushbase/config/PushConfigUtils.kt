package com.zentezo.component.push.lzpushbase.config

import app.push.util.PushTypeUtils

object PushConfigUtils {
    /** The push type a channel number stands for; -1 (none) for a null or unknown one. */
    @JvmStatic
    fun toPushType(channel: Int?): Int = when (channel) {
        PushTypeUtils.PUSH_TYPE_GOOGLE, PushTypeUtils.PUSH_TYPE_XIAOMI, PushTypeUtils.PUSH_TYPE_HUAWEI,
        PushTypeUtils.PUSH_TYPE_MEIZU, PushTypeUtils.PUSH_TYPE_OPPO, PushTypeUtils.PUSH_TYPE_VIVO,
        PushTypeUtils.PUSH_TYPE_GETUI -> channel
        else -> PushTypeUtils.PUSH_TYPE_NONE
    }
}
