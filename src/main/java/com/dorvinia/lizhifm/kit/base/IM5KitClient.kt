package com.dorvinia.lizhifm.kit.base

import app.im.listener.MessageListener
import app.im.render.ItemTypeRegistry
import app.im.sync.MessageSyncObserver
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel
import com.zentezo.im5.sdk.IM5Client
import com.zentezo.im5.sdk.message.model.IM5MsgContent
import com.zentezo.im5.sdk.message.model.MessageTag

/**
 * The chat UI kit's entry: its config, the app's message listener and the chat item views
 * registered for each message type. From its start, the private messages the IM5 SDK receives go
 * to EventBus through MessageSyncObserver.
 */
class IM5KitClient private constructor() {
    var config: IM5KitConfig = IM5KitConfig()
    var onMessageListener: MessageListener? = null

    init {
        IM5Client.getInstance().addPushMsgObserver(MessageSyncObserver.instance)
    }

    /**
     * Shows messages of the content class with the item class under the view type; isSend picks
     * the sent or the received side.
     */
    fun registerChatItemView(
        viewType: Int,
        contentClass: Class<out IM5MsgContent>,
        itemClass: Class<out BaseChatItemModel>,
        isSend: Boolean
    ) {
        val msgType = contentClass.getAnnotation(MessageTag::class.java)?.type ?: 0
        // ChatMessage looks sent messages up in the registry's remote map (isLocal false).
        ItemTypeRegistry.instance.register(msgType, viewType, itemClass, !isSend)
    }

    companion object {
        private val instance = IM5KitClient()

        fun getInstance(): IM5KitClient = instance
    }
}
