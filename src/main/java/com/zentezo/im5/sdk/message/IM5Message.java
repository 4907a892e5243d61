package com.zentezo.im5.sdk.message;

import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.message.model.IM5MsgContent;
import com.zentezo.im5.sdk.utils.IM5MsgUtils;

import java.io.Serializable;

/**
 * An IM5 message: its ids (the server's msgId, the sender's localMsgId, the serial number it was
 * packed under), its conversation, its content and its send state.
 */
public class IM5Message implements IMessage, Serializable {
    private long msgId;
    private String localMsgId;
    private long packageNum;
    private String fromId;
    private String targetId;
    private IM5ConversationType conversationType;
    private IM5MsgContent content;
    private long createTime;
    private MessageStatus status;
    private MsgDirection messageDirection = MsgDirection.SEND;
    private String localExtra = "";
    /** the push shown to an offline receiver: its payload and text */
    private String pushPayLoad;
    private String pushContent;

    public static IM5Message obtain(String targetId, IM5ConversationType conversationType, IM5MsgContent content) {
        IM5Message message = new IM5Message();
        message.targetId = targetId;
        message.conversationType = conversationType;
        message.content = content;
        return message;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public long getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(long packageNum) {
        this.packageNum = packageNum;
    }

    @Override
    public String getFromId() {
        return fromId;
    }

    @Override
    public com.zentezo.im5.sdk.profile.UserInfo getUserInfo() {
        return new com.zentezo.im5.sdk.profile.UserInfo(fromId);
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public IM5ConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public IM5MsgContent getContent() {
        return content;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public MessageStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    @Override
    public String getUId() {
        return String.valueOf(msgId);
    }

    @Override
    public int getMsgType() {
        return IM5MsgUtils.typeOf(content);
    }

    @Override
    public MsgDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MsgDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    @Override
    public String getLocalExtra() {
        return localExtra;
    }

    @Override
    public void setLocalExtra(String localExtra) {
        this.localExtra = localExtra;
    }

    public String getPushPayLoad() {
        return pushPayLoad;
    }

    public void setPushPayLoad(String pushPayLoad) {
        this.pushPayLoad = pushPayLoad;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }
}
