/*
 * Carries a token reply: a result code, a non-null token string and a temporary user id, all set
 * once in the constructor. Paired getters return the same fields. copy$default and copy build
 * altered instances, and equals and hashCode cover all three fields.
 */
package app.chatroom.shoutwords;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImTokenResp {
    public final int rCode;
    @NotNull
    public final String token;
    public final long tempUserId;

    public ImTokenResp(int rCode, @NotNull String token, long tempUserId) {
        // A null token fails here, so neither token getter can return null.
        Intrinsics.checkParameterIsNotNull(token, "token");
        this.rCode = rCode;
        this.token = token;
        this.tempUserId = tempUserId;
    }

    public final int getRcodeValue() {
        return this.rCode;
    }

    public final long getTempUserIdValue() {
        return this.tempUserId;
    }

    @NotNull
    public final String getToken() {
        return this.token;
    }

    /**
     * Bit 1 of mask keeps the source rCode, bit 2 keeps the token and bit 4 keeps tempUserId. Any
     * unset bit takes the passed argument instead.
     */
    public static ImTokenResp copy$default(ImTokenResp source, int rCode, String token, long tempUserId, int mask, Object unused) {
        if ((mask & 1) != 0) {
            rCode = source.rCode;
        }
        if ((mask & 2) != 0) {
            token = source.token;
        }
        if ((mask & 4) != 0) {
            tempUserId = source.tempUserId;
        }
        return source.copy(rCode, token, tempUserId);
    }

    public final int getRCode() {
        return this.rCode;
    }

    public final @NotNull String getTokenValue() {
        return this.token;
    }

    public final long getTempUserId() {
        return this.tempUserId;
    }

    public final @NotNull ImTokenResp copy(int rCode, @NotNull String token, long tempUserId) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        return new ImTokenResp(rCode, token, tempUserId);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if ((obj instanceof ImTokenResp)) {
                ImTokenResp other = (ImTokenResp) obj;
                // The user id is compared as a primitive long, so ids must match exactly.
                if (this.rCode == other.rCode && Intrinsics.areEqual(this.token, other.token) && this.tempUserId == other.tempUserId) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = this.rCode * 31;
        String tokenValue = this.token;
        int tokenHash = 0;
        if (tokenValue != null) {
            tokenHash = tokenValue.hashCode();
        }
        long userId = this.tempUserId;
        // Folds the 64-bit id into an int by XOR-ing its high and low halves. For example, rCode 1
        // and token hash t give (31 + t) * 31 plus the folded id.
        return ((result + tokenHash) * 31) + ((int) (userId ^ (userId >>> 32)));
    }

    @Override
    public @NotNull String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RespRIm5Token(rCode=");
        sb.append(this.rCode);
        sb.append(", token=");
        sb.append(this.token);
        sb.append(", tempUserId=");
        sb.append(this.tempUserId);
        sb.append(")");
        return sb.toString();
    }
}
