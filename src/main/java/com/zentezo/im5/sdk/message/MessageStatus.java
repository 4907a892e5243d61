package com.zentezo.im5.sdk.message;

/**
 * Send state of a message.
 */
public enum MessageStatus {
    SENDING,
    SUCCESS,
    FAILED
}
