package com.alletec.redmarch.home.chatroom.views.item

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import home.chatroom.event.ChatRoomShoutWordsEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The chat room's layout for new shout words' SVGA, with the subscriber that ChatRoomEventIndex names.
 * The chat room shows shout words as text and lays out no such view; the event carries no words and
 * nothing posts it, so there is no SVGA to show.
 */
class ChatRoomShoutWordSvgaLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatRoomNewShoutWordsEvent(event: ChatRoomShoutWordsEvent) {
    }
}
