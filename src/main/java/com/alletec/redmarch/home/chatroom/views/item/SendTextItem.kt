package com.alletec.redmarch.home.chatroom.views.item

import android.view.ViewGroup
import android.widget.TextView
import app.event.EventBusHelper
import app.runtime.core.SessionManager
import com.alletec.redmarch.home.R
import com.alletec.redmarch.home.views.widget.ChatRoomPortrait
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage
import com.zentezo.im5.sdk.message.model.IM5TextMessage
import home.chatroom.event.ChatRoomUserInfoGetEvent
import live.emotion.model.LiveUserCache
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 聊天室发送文本消息UI: a text the user sent to the room, under the user's own name and portrait */
class SendTextItem(parent: ViewGroup, viewType: Int) : BaseChatItemModel(parent, viewType) {

    private val userId: Long = SessionManager.getSession().userId

    override fun setItemLayoutRes(): Int {
        return R.layout.home_chatroom_send_text_item
    }

    override fun setData(message: ChatMessage?) {
        val content = message?.getContent() as? IM5TextMessage ?: return
        setText(R.id.chat_text, content.text)
        setLiveUserData()
    }

    /** the user's own info came into the cache (ChatRoomEventIndex) */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoGet(event: ChatRoomUserInfoGetEvent) {
        if (userId == event.userId) {
            setLiveUserData()
            EventBusHelper.unregister(this)
        }
    }

    private fun setLiveUserData() {
        val user = LiveUserCache.getInstance().getCachedUser(userId)
        if (user == null) {
            EventBusHelper.register(this)
            return
        }
        getView<TextView>(R.id.tv_username).text = user.name
        getView<ChatRoomPortrait>(R.id.chatroom_portrait).setData(user.portrait, user.isUnknownGender, true)
    }
}
