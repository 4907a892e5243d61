package com.zentezo.im5.sdk.conversation;

import com.zentezo.im5.sdk.message.IMessage;

/**
 * A conversation as the app sees it: its other party, its last message and unread count, and the
 * app's own JSON beside it.
 */
public interface IConversation {
    String getTargetId();

    int getConvType();

    IMessage getLastMessage();

    int getUnreadCount();

    String getLocalExtra();

    void setLocalExtra(String localExtra);
}
