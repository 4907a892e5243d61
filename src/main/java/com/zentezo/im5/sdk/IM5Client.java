package com.zentezo.im5.sdk;

import com.zentezo.im5.sdk.base.CommCallback;
import com.zentezo.im5.sdk.chatroom.ChatRoomService;
import com.zentezo.im5.sdk.message.model.IM5MsgContent;
import com.zentezo.im5.sdk.service.IM5ServiceProvider;
import com.zentezo.im5.sdk.utils.IM5MsgUtils;

/**
 * The app's entry to the IM5 SDK: chat rooms and message types.
 */
public final class IM5Client {
    private static final IM5Client INSTANCE = new IM5Client();

    private IM5Client() {
    }

    public static IM5Client getInstance() {
        return INSTANCE;
    }

    public void joinChatRoom(String chatRoomId, int historyCount, CommCallback callback) {
        IM5ServiceProvider.getService(ChatRoomService.class).joinChatRoom(chatRoomId, historyCount, callback);
    }

    public void quitChatRoom(String chatRoomId, CommCallback callback) {
        IM5ServiceProvider.getService(ChatRoomService.class).quitChatRoom(chatRoomId, callback);
    }

    public void registerMsgType(Class<? extends IM5MsgContent> type) {
        IM5MsgUtils.registerMsgType(type);
    }
}
