package com.zentezo.im5.sdk.message;

/**
 * Send progress of a media message, with its upload progress and cancel.
 */
public interface MediaMessageCallback extends MessageCallback {
    void onProgress(IMessage message, long progress, long total);

    void onCanceled(IMessage message);
}
