package app.im.event;

import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;

import java.util.List;

import r.c.a.d_2;

/**
 * 消息列表事件（包含messages）
 *
 */
public final class MessageListEvent {
    @d_2
    public final List<ChatMessage> messages;

    /**
     * Keeps the caller's list itself, so later changes to it show through.
     */
    public MessageListEvent(@d_2 List<ChatMessage> messages) {
        this.messages = messages;
    }

    @d_2
    public final List<ChatMessage> getMessages() {
        return this.messages;
    }
}
