/*
 * Wraps the latest shout-words reply. It reads the result code, performance id and interval, then
 * splits the returned entries into two lists of ShoutWordsItem, keeping the reply's order in each.
 * Entries whose user id matches the logged-in user go to myShoutWords. All other entries, or every
 * entry when no one is logged in, go to shoutWords. Any prompt is shown after the split. equals,
 * hashCode and toString use only the wrapped reply.
 */
package app.chatroom.shoutwords;

import com.alletec.redmarch.RedMarchBusiness.ResponseRMChatRoomShoutWordsLatest;
import com.alletec.redmarch.RedMarchModels.ShoutWords;

import app.runtime.core.SessionManager;
import app.util.PromptUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShoutWordsLatestResp {
    public final int interval;
    public final int rcode;
    public @NotNull List<ShoutWordsItem> myShoutWords;
    public final @NotNull String performanceId;
    public final @NotNull ResponseRMChatRoomShoutWordsLatest resp;
    public @NotNull List<ShoutWordsItem> shoutWords;

    public ShoutWordsLatestResp(@NotNull ResponseRMChatRoomShoutWordsLatest response) {
        Intrinsics.checkParameterIsNotNull(response, "resp");
        this.resp = response;
        this.rcode = response.getRcode();
        String respPerformanceId = response.getPerformanceId();
        Intrinsics.checkExpressionValueIsNotNull(respPerformanceId, "resp.performanceId");
        this.performanceId = respPerformanceId;
        // Both lists start as new empty ArrayLists. The setters can later replace either one with
        // any non-null list.
        this.shoutWords = new ArrayList();
        this.myShoutWords = new ArrayList();
        this.interval = response.getInterval();
        // For example, when logged in as user 7, an entry with userId 7 lands in myShoutWords and
        // one with userId 8 lands in shoutWords. When no one is logged in, the ids are never
        // compared.
        for (ShoutWords words : response.getShoutWordsArrayList()) {
            // words sent by the logged-in user go to their own list
            if (!(SessionManager.getSession().isLoggedIn()) || SessionManager.getSession().getUserId() != words.getUserId()) {
                List<ShoutWordsItem> list = this.shoutWords;
                // Only this branch checks for null explicitly. ShoutWordsItem's own check still
                // rejects null on both branches.
                Intrinsics.checkExpressionValueIsNotNull(words, "shoutwords");
                list.add(new ShoutWordsItem(words));
            } else {
                this.myShoutWords.add(new ShoutWordsItem(words));
            }
        }
        // The prompt is shown after both lists are built, and again on each copy, since copy runs
        // this constructor.
        if (response.hasPrompt()) {
            PromptUtils.getInstance().showPrompt(response.getPrompt());
        }
    }

    public final int getInterval() {
        return this.interval;
    }

    public final @NotNull List<ShoutWordsItem> getMyShoutWords() {
        return this.myShoutWords;
    }

    public final @NotNull String getPerformanceId() {
        return this.performanceId;
    }

    public final int getRcode() {
        return this.rcode;
    }

    public final @NotNull ResponseRMChatRoomShoutWordsLatest getResp() {
        return this.resp;
    }

    public final @NotNull List<ShoutWordsItem> getShoutWords() {
        return this.shoutWords;
    }

    public final void setMyShoutWords(@NotNull List<ShoutWordsItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.myShoutWords = list;
    }

    public final void setShoutWords(@NotNull List<ShoutWordsItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.shoutWords = list;
    }

    /**
     * Bit 1 of mask keeps the source reply. The copy then splits the entries again using the
     * current session.
     */
    public static ShoutWordsLatestResp copy$default(ShoutWordsLatestResp source, ResponseRMChatRoomShoutWordsLatest response, int mask, Object unused) {
        if ((mask & 1) != 0) {
            response = source.resp;
        }
        return source.copy(response);
    }

    public final @NotNull ResponseRMChatRoomShoutWordsLatest getResponse() {
        return this.resp;
    }

    public final @NotNull ShoutWordsLatestResp copy(@NotNull ResponseRMChatRoomShoutWordsLatest response) {
        Intrinsics.checkParameterIsNotNull(response, "resp");
        return new ShoutWordsLatestResp(response);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if ((obj instanceof ShoutWordsLatestResp) && Intrinsics.areEqual(this.resp, ((ShoutWordsLatestResp) obj).resp)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ResponseRMChatRoomShoutWordsLatest response = this.resp;
        if (response != null) {
            return response.hashCode();
        }
        return 0;
    }

    @Override
    public @NotNull String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RespChatRoomShoutWordsLastest(resp=");
        sb.append(this.resp);
        sb.append(")");
        return sb.toString();
    }
}
