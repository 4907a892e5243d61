/*
 * Receives send callbacks from the IM SDK for outgoing messages and turns them into app events.
 * When a message is attached it goes to MessageSyncObserver, which posts it as a MessagesEvent.
 * Success and error first set the message status, then post a MessageSendEvent on the default
 * EventBus. One static instance is returned by getInstance, the Factory and getSharedInstance
 * alike, so every sender shares it.
 */
package app.im.listener;

import com.zentezo.im5.sdk.message.IMessage;
import com.zentezo.im5.sdk.message.MediaMessageCallback;
import com.zentezo.im5.sdk.message.MessageStatus;
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;
import com.dorvinia.lizhifm.kit.base.bean.ChatSendErrorReason;

import app.im.event.MessageSendEvent;
import app.im.sync.MessageSyncObserver;
import app.im.util.IM5Logger;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 消息发送回调
 *
 */
public final class MessageSendCallback implements MediaMessageCallback {
    public static final Factory factory = new Factory(null);
    public static final MessageSendCallback instance = new MessageSendCallback();

    /**
     * Factory
     *
     */
    public static final class Factory {
        /**
         * 构造
         */
        public Factory() {
        }

        @JvmStatic
        @NotNull
        public final MessageSendCallback create() {
            return MessageSendCallback.getInstance();
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * 派发消息
     * @param message 消息
     */
    public final void dispatchMessage(@NotNull IMessage message) {
        // Wraps the single message in a one-element list so it takes the same batch path as synced
        // messages, but without the message listener's onNewMessage being called.
        MessageSyncObserver.instance.postMessages(CollectionsKt.listOf(message));
    }

    /**
     * 消息已附加
     * @param messageInfo 消息
     */
    @Override
    public void onAttached(@NotNull IMessage messageInfo) {
        dispatchMessage(messageInfo);
    }

    /**
     * 发送进度
     *
     * @param message 消息
     * @param progress 进度
     * @param total 总长度
     */
    @Override
    public void onProgress(@NotNull IMessage message, long progress, long total) {
    }

    /**
     * 发送已取消
     * @param message 消息
     */
    @Override
    public void onCanceled(@NotNull IMessage message) {
    }

    /**
     * 发送错误
     *
     * @param message 消息
     * @param errorType 错误类型
     * @param errorCode 错误码
     * @param errorMsg 错误提示
     */
    @Override
    public void onError(@NotNull IMessage message, int errorType, int errorCode, @Nullable String errorMsg) {
        IM5Logger.instance.logDebug("SendMessageCallback onError() errorType = " + errorType + ", errorCode = " + errorCode + ", errorMsg = " + errorMsg);
        // The status is set before wrapping, so the posted ChatMessage is built from the already
        // failed message.
        message.setStatus(MessageStatus.FAILED);
        // Subscribers get the raw error type, code and text together as one ChatSendErrorReason.
        EventBus.getDefault().post(new MessageSendEvent(new ChatMessage(message), new ChatSendErrorReason(errorType, errorCode, errorMsg)));
    }

    /**
     * 发送成功
     * @param messageInfo 消息
     */
    @Override
    public void onSuccess(@NotNull IMessage messageInfo) {
        messageInfo.setStatus(MessageStatus.SUCCESS);
        // Passing mask 2 to the marker constructor yields a null reason, which is how subscribers
        // tell success from failure.
        EventBus.getDefault().post(new MessageSendEvent(new ChatMessage(messageInfo), null, 2, null));
    }

    public static final MessageSendCallback getInstance() {
        return instance;
    }

    @JvmStatic
    @NotNull
    public static final MessageSendCallback getSharedInstance() {
        return factory.create();
    }
}
