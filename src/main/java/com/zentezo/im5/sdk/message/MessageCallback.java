package com.zentezo.im5.sdk.message;

/**
 * Send progress of a message: attached (queued), sent, or failed.
 */
public interface MessageCallback {
    void onAttached(IMessage message);

    void onSuccess(IMessage message);

    void onError(IMessage message, int errType, int errCode, String errMsg);
}
