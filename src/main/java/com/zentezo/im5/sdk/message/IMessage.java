package com.zentezo.im5.sdk.message;

import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.message.model.IM5MsgContent;
import com.zentezo.im5.sdk.profile.UserInfo;

/**
 * A message as the app sees it.
 */
public interface IMessage {
    long getMsgId();

    /** the server's id of the message as text */
    String getUId();

    String getFromId();

    /** the sender's profile */
    UserInfo getUserInfo();

    String getTargetId();

    IM5ConversationType getConversationType();

    int getMsgType();

    long getCreateTime();

    MsgDirection getMessageDirection();

    IM5MsgContent getContent();

    MessageStatus getStatus();

    void setStatus(MessageStatus status);

    /** the app's own JSON beside the message, kept on this device only */
    String getLocalExtra();

    void setLocalExtra(String localExtra);
}
