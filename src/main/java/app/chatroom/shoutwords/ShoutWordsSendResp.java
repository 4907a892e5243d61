/*
 * Wraps the reply to sending shout words. It stores the result code and the shoutWordsSendCount
 * value, and wraps the reply's own shout words as a ShoutWordsItem. When a prompt is present, it
 * shows the prompt and keeps its text in promptMsg. The item is built for every reply, whatever
 * the rcode. equals, hashCode and toString use only the wrapped reply.
 */
package app.chatroom.shoutwords;

import com.alletec.redmarch.RedMarchBusiness.ResponseRMChatRoomSendShoutWords;
import com.alletec.redmarch.RedMarchModels.ShoutWords;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf.Prompt;

import app.util.PromptUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShoutWordsSendResp {
    public final @NotNull ResponseRMChatRoomSendShoutWords resp;
    public final int rcode;
    public @NotNull String promptMsg;
    /**
     * Replaceable through setShoutWords. Equality ignores it.
     */
    public @NotNull app.chatroom.shoutwords.ShoutWordsItem shoutWords;
    public final int shoutWordsSendCount;

    public ShoutWordsSendResp(@NotNull ResponseRMChatRoomSendShoutWords response) {
        Intrinsics.checkParameterIsNotNull(response, "resp");
        this.resp = response;
        this.rcode = response.getRcode();
        // Defaults to an empty string when the reply carries no prompt, so getPromptMsg never
        // returns null.
        this.promptMsg = "";
        ShoutWords myShoutWords = response.getMyShoutWords();
        Intrinsics.checkExpressionValueIsNotNull(myShoutWords, "resp.myShoutWords");
        // Built before rcode is considered. If the model is null, the check above throws and
        // construction fails.
        this.shoutWords = new app.chatroom.shoutwords.ShoutWordsItem(myShoutWords);
        this.shoutWordsSendCount = this.resp.getShoutWordsSendCount();
        // The prompt is shown first, and only afterwards is its message read and checked for null.
        // A prompt with a null message therefore throws after it has already been displayed.
        if (this.resp.hasPrompt()) {
            PromptUtils.getInstance().showPrompt(this.resp.getPrompt());
            Prompt prompt = response.getPrompt();
            Intrinsics.checkExpressionValueIsNotNull(prompt, "resp.prompt");
            String msg = prompt.getMsg();
            Intrinsics.checkExpressionValueIsNotNull(msg, "resp.prompt.msg");
            this.promptMsg = msg;
        }
    }

    @NotNull
    public final app.chatroom.shoutwords.ShoutWordsItem getShoutWords() {
        return this.shoutWords;
    }

    @NotNull
    public final String getPromptMsg() {
        return this.promptMsg;
    }

    public final int getRcode() {
        return this.rcode;
    }

    public final @NotNull ResponseRMChatRoomSendShoutWords getResp() {
        return this.resp;
    }

    public final int getShoutWordsSendCount() {
        return this.shoutWordsSendCount;
    }

    public final void setShoutWords(@NotNull app.chatroom.shoutwords.ShoutWordsItem shoutWordsItem) {
        Intrinsics.checkParameterIsNotNull(shoutWordsItem, "<set-?>");
        this.shoutWords = shoutWordsItem;
    }

    public final void setPromptMsg(@NotNull String promptMsg) {
        Intrinsics.checkParameterIsNotNull(promptMsg, "<set-?>");
        this.promptMsg = promptMsg;
    }

    /**
     * Bit 1 of mask keeps the source reply. Rebuilding from it shows the prompt again and creates
     * a new ShoutWordsItem.
     */
    public static ShoutWordsSendResp copy$default(ShoutWordsSendResp source, ResponseRMChatRoomSendShoutWords response, int mask, Object unused) {
        if ((mask & 1) != 0) {
            response = source.resp;
        }
        return source.copy(response);
    }

    public final @NotNull ResponseRMChatRoomSendShoutWords getResponse() {
        return this.resp;
    }

    public final @NotNull ShoutWordsSendResp copy(@NotNull ResponseRMChatRoomSendShoutWords response) {
        Intrinsics.checkParameterIsNotNull(response, "resp");
        return new ShoutWordsSendResp(response);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if ((obj instanceof ShoutWordsSendResp) && Intrinsics.areEqual(this.resp, ((ShoutWordsSendResp) obj).resp)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ResponseRMChatRoomSendShoutWords response = this.resp;
        if (response != null) {
            return response.hashCode();
        }
        return 0;
    }

    @Override
    public @NotNull String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RespChatRoomSendShoutWords(resp=");
        sb.append(this.resp);
        sb.append(")");
        return sb.toString();
    }
}
