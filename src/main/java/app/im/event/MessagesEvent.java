package app.im.event;

import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import r.c.a.d_2;

/**
 * 消息事件（包含message列表）
 *
 */
public final class MessagesEvent {
    /**
     * The empty ArrayList default is always replaced by the constructor argument.
     */
    public List<ChatMessage> messages = new ArrayList();

    public MessagesEvent(@d_2 List<ChatMessage> messages) {
        this.messages = messages;
    }

    @d_2
    public final List<ChatMessage> getMessages() {
        return this.messages;
    }
}
