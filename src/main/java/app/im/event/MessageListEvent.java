/*
 * Immutable event wrapping a list of chat messages; the constructor stores the given list
 * reference itself, so later changes to that list show through the event.
 */
package app.im.event;

import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 消息列表事件（包含messages）
 *
 */
public final class MessageListEvent {
    @NotNull
    public final List<ChatMessage> messages;

    public MessageListEvent(@NotNull List<ChatMessage> messages) {
        this.messages = messages;
    }

    @NotNull
    public final List<ChatMessage> getMessages() {
        return this.messages;
    }
}
