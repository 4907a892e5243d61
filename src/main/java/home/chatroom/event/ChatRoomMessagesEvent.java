/*
 * Event wrapping a nullable list of IM messages; the list is stored as given, so later edits by
 * its owner show through.
 */
package home.chatroom.event;

import com.zentezo.im5.sdk.message.IMessage;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class ChatRoomMessagesEvent {
    @Nullable
    public final ArrayList<IMessage> messages;

    public ChatRoomMessagesEvent(@Nullable ArrayList<IMessage> messages) {
        this.messages = messages;
    }

    @Nullable
    public final ArrayList<IMessage> getMessages() {
        return messages;
    }
}
