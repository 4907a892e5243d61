package com.dorvinia.lizhifm.kit.base.chat.viewholder

import android.view.View
import android.view.ViewGroup
import chat.item.binding.ItemviewReceiveVoiceBinding
import com.dorvinia.lizhifm.kit.base.R
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage
import com.dorvinia.lizhifm.kit.base.utils.ItemViewCommonUtils
import com.zentezo.im5.sdk.message.model.IM5VoiceMessage

/**
 * A voice message the user received: its length in seconds, the unread dot until it was played,
 * the play icon lit while it plays.
 */
open class ReceiveVoiceItem(parent: ViewGroup?, viewType: Int) : BaseChatItemModel(parent, viewType) {

    override fun setItemLayoutRes(): Int = R.layout.itemview_receive_voice

    override fun setData(chatMessage: ChatMessage) {
        val voiceMessage = chatMessage.getContent() as? IM5VoiceMessage ?: return
        ItemViewCommonUtils.INSTANCE.handleCommonView(this, chatMessage, false)
        val binding = ItemviewReceiveVoiceBinding.bind(viewHolder.itemView)
        binding.duration.text = "${voiceMessage.duration}\""
        // READ_STATUS: 0 never played, 1 playing, 2 played (DefaultItemDelegate)
        binding.unreadDot.visibility = if (chatMessage.readStatus == 0) View.VISIBLE else View.GONE
        binding.playIcon.isSelected = chatMessage.readStatus == 1
        addOnClickListener(R.id.chat_voice)
    }
}
