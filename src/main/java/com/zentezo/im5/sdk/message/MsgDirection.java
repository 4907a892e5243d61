package com.zentezo.im5.sdk.message;

/**
 * Whether a message was sent by the logged-in user or received by them.
 */
public enum MsgDirection {
    SEND,
    RECEIVE
}
