package com.zentezo.im5.sdk.chatroom;

import com.zentezo.im5.sdk.message.IMessage;

import java.util.List;

/**
 * A page of chat room history, with whether it is the last, or an error.
 */
public interface ChatRoomCallback {
    void onEvent(List<IMessage> messages, boolean isEnd);

    void onError(int errType, int errCode, String errMsg);
}
