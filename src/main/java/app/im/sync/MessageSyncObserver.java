/*
 * Observes message batches from the IM SDK and spreads them through the app. onEvent first hands
 * each message to the kit client's message listener. Then postMessages wraps the whole batch as
 * ChatMessages and posts one MessagesEvent on the default EventBus. MessageSendCallback reuses
 * postMessages for single outgoing messages.
 */
package app.im.sync;

import com.zentezo.im5.sdk.base.IM5Observer;
import com.zentezo.im5.sdk.message.IMessage;
import com.dorvinia.lizhifm.kit.base.IM5KitClient;
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;

import app.im.event.MessagesEvent;
import app.im.listener.MessageListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;


import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 消息同步观察者
 *
 */
public final class MessageSyncObserver implements IM5Observer<List<? extends IMessage>> {
    public static final MessageSyncObserver instance = new MessageSyncObserver();

    /**
     * 错误回调（不做处理）
     *
     * @param errorType 错误类型
     * @param errorCode 错误码
     * @param errorText 错误信息
     */
    @Override
    public void onError(int errorType, int errorCode, @Nullable String errorText) {
    }

    /**
     * 收到消息：逐条通知消息监听，再派发消息
     *
     * @param messages 消息列表
     */
    @Override
    public void onEvent(@NotNull List<? extends IMessage> messages) {
        for (IMessage message : messages) {
            // The listener is looked up for each message and may be null, in which case only the
            // event is posted.
            MessageListener onMessageListener = IM5KitClient.Companion.getInstance().getOnMessageListener();
            if (onMessageListener != null) {
                onMessageListener.onNewMessage(new ChatMessage(message));
            }
        }
        // Runs after the loop, so all listener callbacks finish before subscribers get the event.
        // Messages are wrapped again here, so the listener and the subscribers see different
        // ChatMessage objects.
        postMessages(messages);
    }

    /**
     * 将消息转换为 ChatMessage 并通过 EventBus 派发
     *
     * @param message 消息列表
     */
    public final void postMessages(@NotNull List<? extends IMessage> message) {
        Collection<ChatMessage> chatMessages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(message, 10));
        for (IMessage iMessage : message) {
            chatMessages.add(new ChatMessage(iMessage));
        }
        // Input order is kept, and an empty input still posts an event with an empty list.
        EventBus.getDefault().post(new MessagesEvent(CollectionsKt.toList(chatMessages)));
    }
}
