/*
 * Wraps one ShoutWords protocol model and copies its user id, shout-words id, SVGA JSON, SVGA URL
 * and pause duration into mutable fields. Setters can change those copies, but the kept response
 * does not change with them. equals, hashCode and toString use only response, so items built from
 * equal models stay equal after edits. copy rebuilds every field from response, which discards any
 * edits.
 */
package app.chatroom.shoutwords;

import com.alletec.redmarch.RedMarchModels.ShoutWords;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShoutWordsItem {
    public final @NotNull ShoutWords response;
    public int pauseDuration;
    public long shoutWordsId;
    public @NotNull String svgaJson;
    public @NotNull String svgaUrl;
    public long userId;

    public ShoutWordsItem(@NotNull ShoutWords shoutWords) {
        Intrinsics.checkParameterIsNotNull(shoutWords, "response");
        this.response = shoutWords;
        this.userId = shoutWords.getUserId();
        this.shoutWordsId = shoutWords.getShoutWordsId();
        String responseSvgaJson = shoutWords.getSvgaJson();
        // Checks the model's strings for null, so a missing SVGA value fails at construction
        // rather than when it is later used.
        Intrinsics.checkExpressionValueIsNotNull(responseSvgaJson, "response.svgaJson");
        this.svgaJson = responseSvgaJson;
        String svgaURL = shoutWords.getSvgaURL();
        Intrinsics.checkExpressionValueIsNotNull(svgaURL, "response.svgaURL");
        this.svgaUrl = svgaURL;
        this.pauseDuration = shoutWords.getPauseDuration();
    }

    public final int getPauseDuration() {
        return this.pauseDuration;
    }

    public final @NotNull ShoutWords getResponse() {
        return this.response;
    }

    public final long getShoutWordsId() {
        return this.shoutWordsId;
    }

    public final @NotNull String getSvgaJson() {
        return this.svgaJson;
    }

    public final @NotNull String getSvgaUrl() {
        return this.svgaUrl;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final void setPauseDuration(int pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public final void setShoutWordsId(long shoutWordsId) {
        this.shoutWordsId = shoutWordsId;
    }

    public final void setSvgaJson(@NotNull String svgaJson) {
        // Setters reject null, keeping both string fields non-null as declared.
        Intrinsics.checkParameterIsNotNull(svgaJson, "<set-?>");
        this.svgaJson = svgaJson;
    }

    public final void setSvgaUrl(@NotNull String svgaUrl) {
        Intrinsics.checkParameterIsNotNull(svgaUrl, "<set-?>");
        this.svgaUrl = svgaUrl;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Bit 1 of mask reuses the source's response. The new item is then built fresh from that
     * model.
     */
    public static ShoutWordsItem copy$default(ShoutWordsItem source, ShoutWords shoutWords, int mask, Object unused) {
        if ((mask & 1) != 0) {
            shoutWords = source.response;
        }
        return source.copy(shoutWords);
    }

    public final @NotNull ShoutWords getShoutWords() {
        return this.response;
    }

    public final @NotNull ShoutWordsItem copy(@NotNull ShoutWords shoutWords) {
        Intrinsics.checkParameterIsNotNull(shoutWords, "response");
        return new ShoutWordsItem(shoutWords);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            // Compares only the wrapped models. The copied fields are never compared.
            if ((obj instanceof ShoutWordsItem) && Intrinsics.areEqual(this.response, ((ShoutWordsItem) obj).response)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ShoutWords shoutWords = this.response;
        if (shoutWords != null) {
            return shoutWords.hashCode();
        }
        return 0;
    }

    @Override
    public @NotNull String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShoutWords(response=");
        sb.append(this.response);
        sb.append(")");
        return sb.toString();
    }
}
