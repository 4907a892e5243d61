/*
 * Value event naming one user id; LiveUserCache posts it right after caching that user, and the
 * chat text items listen for it. Equality and hashing depend only on userId.
 */
package home.chatroom.event;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChatRoomUserInfoGetEvent {
    public final long userId;

    public ChatRoomUserInfoGetEvent(long userId) {
        this.userId = userId;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final long component1() {
        return this.userId;
    }

    @NotNull
    public final ChatRoomUserInfoGetEvent copy(long userId) {
        return new ChatRoomUserInfoGetEvent(userId);
    }

    @Override
    @NotNull
    public String toString() {
        return "ChatRoomUserInfoGetEvent(userId=" + this.userId + ")";
    }

    @Override
    public int hashCode() {
        long userId = this.userId;
        // Folds the high 32 bits into the low 32: for userId = (1L << 32) + 5, the low bits give 5
        // ^ 1 = 4.
        return (int) (userId ^ userId >>> 32);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference is equal; otherwise other must be this type with an equal userId, and
        // null fails the instanceof check.
        if (this != other) {
            if (!(other instanceof ChatRoomUserInfoGetEvent)) {
                return false;
            }

            ChatRoomUserInfoGetEvent event = (ChatRoomUserInfoGetEvent)other;
            if (this.userId != event.userId) {
                return false;
            }
        }

        return true;
    }
}
