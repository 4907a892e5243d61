/*
 * Wraps a shout-words config reply. The constructor stores the result code, shows any server
 * prompt at once, and builds a ShoutWordsConfig only when the code is 0. equals, hashCode and
 * toString look only at the wrapped reply, so changes made through setConfig do not affect them.
 */
package app.chatroom.shoutwords;

import com.alletec.redmarch.RedMarchBusiness.ResponseRMChatRoomShoutWordsConfig;

import app.util.PromptUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShoutWordsConfigResp {
    /**
     * Stays null for any non-zero rcode, so callers must check it before use.
     */
    public @Nullable ShoutWordsConfig config;
    public final int rcode;
    public final @NotNull ResponseRMChatRoomShoutWordsConfig resp;

    public ShoutWordsConfigResp(@NotNull ResponseRMChatRoomShoutWordsConfig response) {
        Intrinsics.checkParameterIsNotNull(response, "resp");
        this.resp = response;
        this.rcode = response.getRcode();
        // Construction has a UI side effect: every new instance, including those made by copy,
        // shows the prompt again.
        if (this.resp.hasPrompt()) {
            PromptUtils.getInstance().showPrompt(this.resp.getPrompt());
        }
        // Zero counts as success here. Only in that case are the count, length and fee read from
        // the reply.
        if (this.rcode == 0) {
            this.config = new ShoutWordsConfig(this.resp.getShoutWordsSendCount(), this.resp.getMaxLength(), this.resp.getFee());
        }
    }

    public final @Nullable ShoutWordsConfig getConfig() {
        return this.config;
    }

    public final int getRcode() {
        return this.rcode;
    }

    public final @NotNull ResponseRMChatRoomShoutWordsConfig getResp() {
        return this.resp;
    }

    public final void setConfig(@Nullable ShoutWordsConfig shoutWordsConfig) {
        this.config = shoutWordsConfig;
    }

    /**
     * Bit 1 of mask keeps the source reply. Because copy rebuilds from the reply, config is
     * recomputed and any prompt is shown again.
     */
    public static ShoutWordsConfigResp copy$default(ShoutWordsConfigResp source, ResponseRMChatRoomShoutWordsConfig response, int mask, Object unused) {
        if ((mask & 1) != 0) {
            response = source.resp;
        }
        return source.copy(response);
    }

    public final @NotNull ResponseRMChatRoomShoutWordsConfig getResponse() {
        return this.resp;
    }

    public final @NotNull ShoutWordsConfigResp copy(@NotNull ResponseRMChatRoomShoutWordsConfig response) {
        Intrinsics.checkParameterIsNotNull(response, "resp");
        return new ShoutWordsConfigResp(response);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if ((obj instanceof ShoutWordsConfigResp) && Intrinsics.areEqual(this.resp, ((ShoutWordsConfigResp) obj).resp)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ResponseRMChatRoomShoutWordsConfig response = this.resp;
        if (response != null) {
            return response.hashCode();
        }
        return 0;
    }

    @Override
    public @NotNull String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RespChatRoomShoutWordsConfig(resp=");
        sb.append(this.resp);
        sb.append(")");
        return sb.toString();
    }
}
