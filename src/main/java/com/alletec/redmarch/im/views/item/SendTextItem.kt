package com.alletec.redmarch.im.views.item

import android.view.ViewGroup
import com.dorvinia.lizhifm.kit.base.R
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage
import com.dorvinia.lizhifm.kit.base.utils.ItemViewCommonUtils
import com.zentezo.im5.sdk.message.model.IM5TextMessage

/** A text message the user sent: the bubble on the right, with its send state. */
class SendTextItem(parent: ViewGroup?, viewType: Int) : BaseChatItemModel(parent, viewType) {

    override fun setItemLayoutRes(): Int = R.layout.itemview_send_text

    override fun setData(chatMessage: ChatMessage) {
        val textMessage = chatMessage.getContent() as? IM5TextMessage ?: return
        ItemViewCommonUtils.INSTANCE.handleCommonView(this, chatMessage, true)
        setText(R.id.chat_text, textMessage.text)
    }
}
