package com.dorvinia.lizhifm.kit.base.utils

import app.im.listener.MessageSendCallback
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage
import com.zentezo.im5.sdk.IM5Client
import com.zentezo.im5.sdk.base.IM5Observer
import com.zentezo.im5.sdk.conversation.IM5ConversationType
import com.zentezo.im5.sdk.message.IM5Message
import com.zentezo.im5.sdk.message.IM5MessageService
import com.zentezo.im5.sdk.message.MessageStatus
import com.zentezo.im5.sdk.message.model.IM5ImageMessage
import com.zentezo.im5.sdk.message.model.IM5VoiceMessage
import com.zentezo.im5.sdk.service.IM5ServiceProvider

/**
 * Sends chat messages through the IM5 SDK; the results reach the screens as EventBus events
 * through MessageSendCallback.
 */
object SendMessageUtils {
    fun sendMessage(message: IM5Message) {
        IM5Client.getInstance().sendMessage(message, MessageSendCallback.getInstance())
    }

    fun sendImageMessage(type: IM5ConversationType, targetId: String, path: String, width: Int, height: Int) {
        val content = IM5ImageMessage.obtain(path)
        content.mImageWidth = width
        content.mImageHeight = height
        IM5Client.getInstance().sendMediaMessage(IM5Message.obtain(targetId, type, content), MessageSendCallback.getInstance())
    }

    fun sendVoiceMessage(type: IM5ConversationType, targetId: String, path: String, duration: Int) {
        IM5Client.getInstance().sendMediaMessage(IM5Message.obtain(targetId, type, IM5VoiceMessage.obtain(path, duration)),
            MessageSendCallback.getInstance())
    }

    /** Sends a failed message again, as the same message (a file not uploaded yet goes up first). */
    fun resendMessage(chatMessage: ChatMessage) {
        val message = chatMessage.msg as IM5Message
        message.status = MessageStatus.SENDING
        IM5ServiceProvider.getService(IM5MessageService::class.java)
            .sendMediaMessage(message, MessageSendCallback.getInstance())
    }

    fun setLocalExtra(msgId: Long, localExtra: String?) {
        IM5ServiceProvider.getService(IM5MessageService::class.java).setLocalExtra(msgId, localExtra ?: "")
    }

    fun setConvLocalExtra(type: IM5ConversationType, targetId: String, localExtra: String?) {
        IM5ServiceProvider.getService(IM5MessageService::class.java).setConvLocalExtra(targetId, localExtra ?: "")
    }

    /** Removes the conversation's messages from this device; the observer gets true. */
    fun deleteConversation(targetId: String, observer: IM5Observer<Boolean>) {
        IM5ServiceProvider.getService(IM5MessageService::class.java).deleteLocalMessages(targetId)
        observer.onEvent(true)
    }
}
