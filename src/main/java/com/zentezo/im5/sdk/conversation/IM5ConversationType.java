package com.zentezo.im5.sdk.conversation;

/**
 * Kinds of IM5 conversations.
 */
public enum IM5ConversationType {
    PRIVATE,
    CHATROOM
}
