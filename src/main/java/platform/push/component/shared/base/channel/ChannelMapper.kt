package platform.push.component.shared.base.channel

import com.zentezo.component.push.lzpushbase.config.PushConfigUtils

/** The channel a push type or a notification's channel number belongs to (-1 for none). */
object ChannelMapper {
    @JvmStatic
    fun getChannel(channel: Int?): Int = PushConfigUtils.toPushType(channel)
}
