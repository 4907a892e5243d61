/*
 * Event carrying a batch of chat messages for EventBus subscribers.
 */
package app.im.event;

import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 消息事件（包含message列表）
 *
 */
public final class MessagesEvent {
    /**
     * The constructor always replaces this empty initial list with the given list, not a copy; the
     * field stays public and reassignable.
     */
    public List<ChatMessage> messages = new ArrayList();

    public MessagesEvent(@NotNull List<ChatMessage> messages) {
        this.messages = messages;
    }

    @NotNull
    public final List<ChatMessage> getMessages() {
        return this.messages;
    }
}
