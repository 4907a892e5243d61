package app.im.event;

import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;
import com.dorvinia.lizhifm.kit.base.bean.ChatSendErrorReason;

import m.i2.t.u;

import r.c.a.d_2;
import r.c.a.e;

/**
 * 消息发送结果事件（用于EventBus，包含message和reason）
 *
 */
public final class MessageSendEvent {
    @d_2
    public final ChatMessage message;
    /**
     * onSuccess posts this event with a null reason.
     */
    @e
    public final ChatSendErrorReason reason;

    public MessageSendEvent(@d_2 ChatMessage chatMessage, @e ChatSendErrorReason reason) {
        this.message = chatMessage;
        this.reason = reason;
    }

    @d_2
    public final ChatMessage getMessage() {
        return this.message;
    }

    @e
    public final ChatSendErrorReason getReason() {
        return this.reason;
    }

    /**
     * When mask has bit value 2 set, the given reason is discarded and null is stored. marker is
     * never read.
     */
    public MessageSendEvent(ChatMessage chatMessage, ChatSendErrorReason chatSendErrorReason, int mask, u marker) {
        this(chatMessage, (mask & 2) != 0 ? null : chatSendErrorReason);
    }
}
