/*
 * Shout-words settings: a send count, a maximum length and a fee. maxLength and fee are final, and
 * the send count is the one field that can change later. copy$default and copy derive new
 * instances. equals and hashCode include the send count, so changing it changes both results.
 */
package app.chatroom.shoutwords;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShoutWordsConfig {
    public final int fee;
    public final int maxLength;
    /**
     * The only mutable field. Changing it while the object sits in a hash-based collection leaves
     * the object under its old hash.
     */
    public int shoutWordsSendCount;

    public ShoutWordsConfig(int shoutWordsSendCount, int maxLength, int fee) {
        this.shoutWordsSendCount = shoutWordsSendCount;
        this.maxLength = maxLength;
        this.fee = fee;
    }

    public final int getFee() {
        return this.fee;
    }

    public final int getMaxLength() {
        return this.maxLength;
    }

    public final int getShoutWordsSendCount() {
        return this.shoutWordsSendCount;
    }

    public final void setShoutWordsSendCount(int shoutWordsSendCount) {
        this.shoutWordsSendCount = shoutWordsSendCount;
    }

    /**
     * Bit 1 of mask keeps the source send count, bit 2 keeps maxLength and bit 4 keeps fee. Other
     * values come from the arguments.
     */
    public static ShoutWordsConfig copy$default(ShoutWordsConfig source, int shoutWordsSendCount, int maxLength, int fee, int mask, Object unused) {
        if ((mask & 1) != 0) {
            shoutWordsSendCount = source.shoutWordsSendCount;
        }
        if ((mask & 2) != 0) {
            maxLength = source.maxLength;
        }
        if ((mask & 4) != 0) {
            fee = source.fee;
        }
        return source.copy(shoutWordsSendCount, maxLength, fee);
    }

    public final int getSendCountValue() {
        return this.shoutWordsSendCount;
    }

    public final int getMaxLengthValue() {
        return this.maxLength;
    }

    public final int getFeeValue() {
        return this.fee;
    }

    @NotNull
    public final ShoutWordsConfig copy(int shoutWordsSendCount, int maxLength, int fee) {
        return new ShoutWordsConfig(shoutWordsSendCount, maxLength, fee);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if ((obj instanceof ShoutWordsConfig)) {
                ShoutWordsConfig other = (ShoutWordsConfig) obj;
                if (this.shoutWordsSendCount == other.shoutWordsSendCount && this.maxLength == other.maxLength && this.fee == other.fee) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, count 3, maxLength 20 and fee 10 give ((93 + 20) * 31) + 10 = 3513.
        return (((this.shoutWordsSendCount * 31) + this.maxLength) * 31) + this.fee;
    }

    @Override
    public @NotNull String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShoutWordConfig(shoutWordsSendCount=");
        sb.append(this.shoutWordsSendCount);
        sb.append(", maxLength=");
        sb.append(this.maxLength);
        sb.append(", fee=");
        sb.append(this.fee);
        sb.append(")");
        return sb.toString();
    }
}
