/*
 * Carries the outcome of sending one chat message: the message itself plus a failure reason that
 * is null on success.
 */
package app.im.event;

import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;
import com.dorvinia.lizhifm.kit.base.bean.ChatSendErrorReason;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 消息发送结果事件（用于EventBus，包含message和reason）
 *
 */
public final class MessageSendEvent {
    @NotNull
    public final ChatMessage message;
    @Nullable
    public final ChatSendErrorReason reason;

    public MessageSendEvent(@NotNull ChatMessage chatMessage, @Nullable ChatSendErrorReason reason) {
        this.message = chatMessage;
        this.reason = reason;
    }

    @NotNull
    public final ChatMessage getMessage() {
        return this.message;
    }

    @Nullable
    public final ChatSendErrorReason getReason() {
        return this.reason;
    }

    /**
     * Bit 2 of mask forces reason to null whatever was passed, so mask 2 gives a null reason and
     * mask 0 keeps the given one. The marker parameter only sets this signature apart from the
     * two-argument constructor.
     */
    public MessageSendEvent(ChatMessage chatMessage, ChatSendErrorReason chatSendErrorReason, int mask, DefaultConstructorMarker marker) {
        this(chatMessage, (mask & 2) != 0 ? null : chatSendErrorReason);
    }
}
