/*
 * Holds one chat-room pre-check result: a result code, a non-null message and a shout flag, all
 * fixed at construction. Two sets of getters read the same three fields. copy and copy$default
 * build a new instance with some fields replaced. equals, hashCode and toString all use every
 * field.
 */
package app.chatroom.shoutwords;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChatRoomPreCheck {
    public final boolean shout;
    @NotNull
    public final String msg;
    public final int rcode;

    public ChatRoomPreCheck(int rcode, @NotNull String msg, boolean shout) {
        // Rejects a null message at construction, which is what lets getMessage and getMsg be
        // marked non-null.
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        this.rcode = rcode;
        this.msg = msg;
        this.shout = shout;
    }

    @NotNull
    public final String getMessage() {
        return this.msg;
    }

    public final int getResultCode() {
        return this.rcode;
    }

    public final boolean getShout() {
        return this.shout;
    }

    /**
     * Each set bit in mask keeps the source's value for one parameter: bit 1 for rcode, bit 2 for
     * msg, bit 4 for shout. For example, mask 5 keeps rcode and shout and takes the passed msg.
     * The last parameter is never read.
     */
    public static ChatRoomPreCheck copy$default(ChatRoomPreCheck source, int rcode, String msg, boolean shout, int mask, Object unused) {
        if ((mask & 1) != 0) {
            rcode = source.rcode;
        }
        if ((mask & 2) != 0) {
            msg = source.msg;
        }
        if ((mask & 4) != 0) {
            shout = source.shout;
        }
        return source.copy(rcode, msg, shout);
    }

    public final int getRcode() {
        return rcode;
    }

    public final @NotNull String getMsg() {
        return msg;
    }

    public final boolean isShout() {
        return shout;
    }

    public final @NotNull ChatRoomPreCheck copy(int rcode, @NotNull String msg, boolean shout) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        return new ChatRoomPreCheck(rcode, msg, shout);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if ((obj instanceof ChatRoomPreCheck)) {
                ChatRoomPreCheck other = (ChatRoomPreCheck) obj;
                if (this.rcode == other.rcode && Intrinsics.areEqual(this.msg, other.msg) && this.shout == other.shout) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31. For example, rcode 2, a message hash of h and
        // shout true give (62 + h) * 31 + 1.
        int result = this.rcode * 31;
        String message = this.msg;
        int msgHash = 0;
        if (message != null) {
            msgHash = message.hashCode();
        }
        int combined = (result + msgHash) * 31;
        boolean shoutValue = this.shout;
        if (shoutValue) {
            shoutValue = true;
        }
        return combined + (shoutValue ? 1 : 0);
    }

    @Override
    public @NotNull String toString() {
        StringBuilder sb = new StringBuilder();
        // The printed label is not the class name, so log output appears under this label.
        sb.append("RespChatRoomPreCheck(rcode=");
        sb.append(this.rcode);
        sb.append(", msg=");
        sb.append(this.msg);
        sb.append(", isShout=");
        sb.append(this.shout);
        sb.append(")");
        return sb.toString();
    }
}
