package com.zentezo.im5.sdk.conversation;

import com.zentezo.im5.sdk.message.IMessage;

/**
 * A private conversation held on this device; isDelete marks one the user deleted.
 */
public class IM5Conversation implements IConversation {
    private final String targetId;
    private final int convType;
    private IMessage lastMessage;
    private int unreadCount;
    private String localExtra = "";
    public boolean isDelete;

    public IM5Conversation(String targetId, IM5ConversationType convType, IMessage lastMessage, int unreadCount) {
        this.targetId = targetId;
        this.convType = convType.getValue();
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public int getConvType() {
        return convType;
    }

    @Override
    public IMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getLocalExtra() {
        return localExtra;
    }

    @Override
    public void setLocalExtra(String localExtra) {
        this.localExtra = localExtra;
    }
}
