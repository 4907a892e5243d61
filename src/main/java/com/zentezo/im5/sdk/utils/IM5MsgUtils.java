package com.zentezo.im5.sdk.utils;

import com.google.gson.Gson;
import com.zentezo.im5.mlog.Logs;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.message.IM5Message;
import com.zentezo.im5.sdk.message.IMessage;
import com.zentezo.im5.sdk.message.MessageStatus;
import com.zentezo.im5.sdk.message.model.IM5MsgContent;
import com.zentezo.im5.sdk.message.model.IM5ImageMessage;
import com.zentezo.im5.sdk.message.model.IM5TextMessage;
import com.zentezo.im5.sdk.message.model.IM5VoiceMessage;
import com.zentezo.im5.sdk.message.model.MessageTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message content types by their {@link MessageTag} type, and packed messages from the server
 * turned into {@link IM5Message}s.
 */
public final class IM5MsgUtils {
    private static final String TAG = "im5.IM5MsgUtils";
    private static final Map<Integer, Class<? extends IM5MsgContent>> TYPES = new ConcurrentHashMap<>();

    static {
        registerMsgType(IM5TextMessage.class);
        registerMsgType(IM5ImageMessage.class);
        registerMsgType(IM5VoiceMessage.class);
    }

    private IM5MsgUtils() {
    }

    public static void registerMsgType(Class<? extends IM5MsgContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) {
            TYPES.put(tag.type(), type);
        }
    }

    public static int typeOf(IM5MsgContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? 0 : tag.type();
    }

    /** Messages whose type is not registered are left out. */
    public static List<IMessage> buildIMessage(List<Message.PackedMsgs> packedMsgs) {
        return buildIMessage(packedMsgs, IM5ConversationType.CHATROOM);
    }

    public static List<IMessage> buildIMessage(List<Message.PackedMsgs> packedMsgs, IM5ConversationType convType) {
        List<IMessage> messages = new ArrayList<>();
        for (Message.PackedMsgs packed : packedMsgs) {
            Class<? extends IM5MsgContent> type = TYPES.get(packed.getMsgType());
            if (type == null) {
                Logs.w(TAG, "unknown msgType=" + packed.getMsgType());
                continue;
            }
            IM5MsgContent content;
            try {
                content = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Logs.e(TAG, e.getMessage());
                continue;
            }
            content.decode(packed.getContent());
            IM5Message message = IM5Message.obtain(packed.getTargetId(), convType, content);
            message.setMsgId(packed.getMsgId());
            message.setFromId(packed.getFromId());
            message.setLocalMsgId(packed.getLocalMsgId());
            message.setPackageNum(packed.getSerialNumber());
            message.setCreateTime(packed.getCreateTime());
            message.setStatus(MessageStatus.SUCCESS);
            messages.add(message);
        }
        return messages;
    }

    public static void showLog(String tag, String what, IMessage message) {
        Logs.d(tag, what + " message=" + new Gson().toJson(message));
    }
}
