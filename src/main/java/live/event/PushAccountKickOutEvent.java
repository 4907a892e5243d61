package live.event;

import com.dorvinia.lizhifm.itnet2.remote.PushMessage;

import m.i2.t.f0;

import r.c.a.d_2;
import r.c.a.e;

/**
 * Immutable value type whose equality, hash code and text form depend only on the message.
 */
public final class PushAccountKickOutEvent {
    @d_2
    public final PushMessage message;

    @d_2
    public final PushMessage getMessage() {
        return this.message;
    }

    public PushAccountKickOutEvent(@d_2 PushMessage message) {
        f0.q(message, "message");
        this.message = message;
    }

    @d_2
    public final PushMessage component1() {
        return this.message;
    }

    @d_2
    public final PushAccountKickOutEvent copy(@d_2 PushMessage message) {
        f0.q(message, "message");
        return new PushAccountKickOutEvent(message);
    }

    /**
     * When bit 1 of mask is set, this event's message is reused in place of the argument.
     */
    public static PushAccountKickOutEvent copy$default(PushAccountKickOutEvent event, PushMessage message, int mask, Object handler) {
        if ((mask & 1) != 0) {
            message = event.message;
        }

        return event.copy(message);
    }

    @d_2
    public String toString() {
        return "PushAccountKickOutEvent(message=" + this.message + ")";
    }

    public int hashCode() {
        PushMessage message = this.message;
        // A null message hashes to 0.
        return message != null ? ((Object) message).hashCode() : 0;
    }

    public boolean equals(@e Object other) {
        // The same instance is always equal. Otherwise the other object must be this type and
        // carry an equal message.
        if (this != other) {
            if (other instanceof PushAccountKickOutEvent) {
                PushAccountKickOutEvent event = (PushAccountKickOutEvent) other;
                if (f0.g(this.message, event.message)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
