/*
 * Immutable event carrying a conversation's target id and an optional extra string. The fields are
 * public and final, and the getters return them unchanged.
 */
package app.im.event;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 会话事件（包含targetId）
 *
 */
public final class ConversationEvent {
    @NotNull
    public final String targetId;
    /**
     * Null when the event has no extra data for the conversation.
     */
    @Nullable
    public final String extra;

    public ConversationEvent(@NotNull String targetId, @Nullable String extra) {
        this.targetId = targetId;
        this.extra = extra;
    }

    @Nullable
    public final String getExtra() {
        return this.extra;
    }

    @NotNull
    public final String getTargetId() {
        return this.targetId;
    }
}
