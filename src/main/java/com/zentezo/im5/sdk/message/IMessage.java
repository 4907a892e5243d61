package com.zentezo.im5.sdk.message;

import com.zentezo.im5.sdk.message.model.IM5MsgContent;

/**
 * A message as the app sees it.
 */
public interface IMessage {
    long getMsgId();

    String getFromId();

    String getTargetId();

    IM5MsgContent getContent();

    MessageStatus getStatus();
}
