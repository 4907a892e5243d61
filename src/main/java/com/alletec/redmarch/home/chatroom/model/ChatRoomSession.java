package com.alletec.redmarch.home.chatroom.model;

import org.jetbrains.annotations.Nullable;

import app.chatroom.shoutwords.RoomConfig;
import app.chatroom.shoutwords.ShoutWordsConfig;

/**
 * The chat room the app is in: the room config and the shout words config that the server gave
 * last. ChatRoomActivity sets them; the manager, the view model and the reporter read them.
 */
public final class ChatRoomSession {

    public static final ChatRoomSession Companion = new ChatRoomSession();
    public static final ChatRoomSession instance = Companion;

    private RoomConfig roomConfig;
    private ShoutWordsConfig shoutWordsConfig;

    @Nullable
    public RoomConfig getRoomConfig() {
        return roomConfig;
    }

    public void setRoomConfig(@Nullable RoomConfig roomConfig) {
        this.roomConfig = roomConfig;
    }

    @Nullable
    public ShoutWordsConfig getShoutWordsConfig() {
        return shoutWordsConfig;
    }

    public void setShoutWordsConfig(@Nullable ShoutWordsConfig shoutWordsConfig) {
        this.shoutWordsConfig = shoutWordsConfig;
    }
}
