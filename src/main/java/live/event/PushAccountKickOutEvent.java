/*
 * Immutable holder for a single PushMessage with value-style behaviour. The constructor and copy
 * both reject a null message through Intrinsics.checkParameterIsNotNull, which throws. equals,
 * hashCode and toString are all based on the message alone, so two events holding equal messages
 * are treated as equal.
 */
package live.event;

import com.dorvinia.lizhifm.itnet2.remote.PushMessage;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PushAccountKickOutEvent {
    @NotNull
    public final PushMessage message;

    @NotNull
    public final PushMessage getMessage() {
        return this.message;
    }

    public PushAccountKickOutEvent(@NotNull PushMessage message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.message = message;
    }

    @NotNull
    public final PushMessage component1() {
        return this.message;
    }

    @NotNull
    public final PushAccountKickOutEvent copy(@NotNull PushMessage message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        return new PushAccountKickOutEvent(message);
    }

    /**
     * Bit 0 of mask selects the event's own message over the argument, and handler is never read;
     * mask 1 copies event.message, while mask 0 uses the message passed in.
     */
    public static PushAccountKickOutEvent copy$default(PushAccountKickOutEvent event, PushMessage message, int mask, Object handler) {
        if ((mask & 1) != 0) {
            message = event.message;
        }

        return event.copy(message);
    }

    @NotNull
    public String toString() {
        return "PushAccountKickOutEvent(message=" + this.message + ")";
    }

    public int hashCode() {
        PushMessage message = this.message;
        return message != null ? ((Object) message).hashCode() : 0;
    }

    /**
     * Identity is checked first; otherwise the result is true only for another
     * PushAccountKickOutEvent whose message Intrinsics.areEqual reports as equal.
     */
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof PushAccountKickOutEvent) {
                PushAccountKickOutEvent event = (PushAccountKickOutEvent) other;
                if (Intrinsics.areEqual(this.message, event.message)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
