package com.dorvinia.lizhifm.kit.base.chat.viewholder

import android.view.ViewGroup
import chat.item.binding.ItemSendVoiceBinding
import com.dorvinia.lizhifm.kit.base.R
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage
import com.dorvinia.lizhifm.kit.base.utils.ItemViewCommonUtils
import com.zentezo.im5.sdk.message.model.IM5VoiceMessage

/** A voice message the user sent: its length in seconds; the play icon is lit while it plays. */
open class SendVoiceItem(parent: ViewGroup?, viewType: Int) : BaseChatItemModel(parent, viewType) {

    override fun setItemLayoutRes(): Int = R.layout.itemview_send_voice

    override fun setData(chatMessage: ChatMessage) {
        val voiceMessage = chatMessage.getContent() as? IM5VoiceMessage ?: return
        ItemViewCommonUtils.INSTANCE.handleCommonView(this, chatMessage, true)
        val binding = ItemSendVoiceBinding.bind(viewHolder.itemView)
        binding.tvDuration.text = "${voiceMessage.duration}\""
        // READ_STATUS 1: the player plays this message (DefaultItemDelegate)
        binding.ivPlayVoice.isSelected = chatMessage.readStatus == 1
        addOnClickListener(R.id.chat_voice)
    }
}
