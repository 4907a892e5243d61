package com.zentezo.im5.sdk.message;

import com.zentezo.im5.sdk.base.IM5Observer;

/**
 * Sending and storing messages of one kind of conversation.
 */
public interface IMessageService {
    void sendMessage(IMessage message, MessageCallback callback);

    void sendMessage2(IMessage message, int interval, MessageCallback callback);

    void sendMediaMessage(IMessage message, MediaMessageCallback callback);

    void resendMessage(long msgId, MessageCallback callback);

    void insertIncomingMessage(String sessionId, IMessage msg, long baseSeq, IM5Observer<IMessage> observer);

    void insertOutgoingMessage(String sessionId, MessageStatus localState, IMessage msg, long logSeq,
            IM5Observer<IMessage> observer);
}
