package com.zentezo.im5.sdk.conversation;

/**
 * Kinds of IM5 conversations; the value is the one the server gets.
 */
public enum IM5ConversationType {
    PRIVATE,
    CHATROOM;

    public int getValue() {
        return ordinal();
    }

    /** The type of a value; an unknown value gives PRIVATE. */
    public static IM5ConversationType setValue(int value) {
        return value == CHATROOM.ordinal() ? CHATROOM : PRIVATE;
    }
}
