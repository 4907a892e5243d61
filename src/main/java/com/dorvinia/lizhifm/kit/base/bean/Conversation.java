package com.dorvinia.lizhifm.kit.base.bean;

import com.google.gson.Gson;
import com.zentezo.im5.sdk.conversation.IConversation;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.message.IMessage;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;

import app.im.util.IM5Logger;
import common.util.JsonUtils2;
import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import java.io.Serializable;

import kotlin.Metadata;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0@\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0011\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\u001f\u001a\u00020\u0005\u00a2\u0006\u0004\b*\u0010!J\u000f\u0010\u0003\u001a\u0004\u0018\u00010\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\r\u0010\u0006\u001a\u00020\u0005\u00a2\u0006\u0004\b\u0006\u0010\u0007J\u000f\u0010\b\u001a\u0004\u0018\u00010\u0002\u00a2\u0006\u0004\b\b\u0010\u0004J\r\u0010\n\u001a\u00020\t\u00a2\u0006\u0004\b\n\u0010\u000bJ\r\u0010\r\u001a\u00020\f\u00a2\u0006\u0004\b\r\u0010\u000eJ\r\u0010\u000f\u001a\u00020\f\u00a2\u0006\u0004\b\u000f\u0010\u000eJ\r\u0010\u0010\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0010\u0010\u0004J\r\u0010\u0011\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0011\u0010\u0004J\u000f\u0010\u0013\u001a\u0004\u0018\u00010\u0012\u00a2\u0006\u0004\b\u0013\u0010\u0014J\r\u0010\u0016\u001a\u00020\u0015\u00a2\u0006\u0004\b\u0016\u0010\u0017J\u001f\u0010\u001b\u001a\u00020\u001a2\u0006\u0010\u0018\u001a\u00020\u00022\b\u0010\u0019\u001a\u0004\u0018\u00010\u0002\u00a2\u0006\u0004\b\u001b\u0010\u001cJ\u0017\u0010\u001b\u001a\u00020\u001a2\b\u0010\u001d\u001a\u0004\u0018\u00010\u0002\u00a2\u0006\u0004\b\u001b\u0010\u001eJ\u0015\u0010 \u001a\u00020\u001a2\u0006\u0010\u001f\u001a\u00020\u0005\u00a2\u0006\u0004\b \u0010!J\u0017\u0010#\u001a\u00020\u001a2\b\u0010\"\u001a\u0004\u0018\u00010\u0002\u00a2\u0006\u0004\b#\u0010\u001eJ\u0015\u0010$\u001a\u00020\u001a2\u0006\u0010\u0016\u001a\u00020\u0015\u00a2\u0006\u0004\b$\u0010%J\u0015\u0010'\u001a\u00020\u001a2\u0006\u0010&\u001a\u00020\u0012\u00a2\u0006\u0004\b'\u0010(R\u0016\u0010\u001f\u001a\u00020\u00058\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\u001f\u0010)\u00a8\u0006+", d2 = {"Lcom/dorvinia/lizhifm/kit/base/bean/Conversation;",
        "Ljava/io/Serializable;", "", "getConvLocalExtra", "()Ljava/lang/String;",
        "Lcom/zentezo/im5/sdk/conversation/IConversation;", "getData", "()Lcom/zentezo/im5/sdk/conversation/IConversation;",
        "getDraft", "Lcom/zentezo/im5/sdk/message/IMessage;", "getMessage", "()Lcom/zentezo/im5/sdk/message/IMessage;", "",
        "getMessageId", "()J", "getMessageTime", "getMessageUId", "getTargetId",
        "Lcom/dorvinia/lizhifm/kit/base/bean/ConversationUserInfo;", "getUserInfo",
        "()Lcom/dorvinia/lizhifm/kit/base/bean/ConversationUserInfo;", "", "isTop", "()Z", "key", "localExtra", "",
        "setConvLocalExtra", "(Ljava/lang/String;Ljava/lang/String;)V", "extra", "(Ljava/lang/String;)V",
        "conversation", "setData", "(Lcom/zentezo/im5/sdk/conversation/IConversation;)V", "draft", "setDraft", "setIsTop",
        "(Z)V", "userInfo", "setUserInfo", "(Lcom/dorvinia/lizhifm/kit/base/bean/ConversationUserInfo;)V",
        "Lcom/zentezo/im5/sdk/conversation/IConversation;", "<init>", "im5kitbase_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
@Keep2
public final class Conversation implements Serializable {
    public IConversation conversation;

    public Conversation(@NotNull IConversation conversation) {
        this.conversation = conversation;
    }

    @Nullable
    public final String getConvLocalExtra() {
        return this.conversation.getLocalExtra();
    }

    @NotNull
    public final IConversation getData() {
        return this.conversation;
    }

    @Nullable
    public final String getDraft() {
        CharSequence convLocalExtra = getConvLocalExtra();
        if ((convLocalExtra == null || convLocalExtra.length() == 0 ? 1 : 0) != 0) {
            return null;
        }
        try {
            return new JSONObject(getConvLocalExtra()).optString("draft");
        } catch (Exception e) {
            IM5Logger.instance.logInfo(e);
            return null;
        }
    }

    @NotNull
    public final IMessage getMessage() {
        return this.conversation.getLastMessage();
    }

    public final long getMessageId() {
        IMessage lastMessage = this.conversation.getLastMessage();
        return lastMessage.getMsgId();
    }

    public final long getMessageTime() {
        IMessage lastMessage = this.conversation.getLastMessage();
        return lastMessage.getCreateTime();
    }

    @NotNull
    public final String getMessageUId() {
        IMessage lastMessage = this.conversation.getLastMessage();
        String uId = lastMessage.getUId();
        return uId != null ? uId : "";
    }

    @NotNull
    public final String getTargetId() {
        return this.conversation.getTargetId();
    }

    @Nullable
    public final ConversationUserInfo getUserInfo() {
        CharSequence convLocalExtra = getConvLocalExtra();
        if ((convLocalExtra == null || convLocalExtra.length() == 0 ? 1 : 0) != 0) {
            return null;
        }
        try {
            String rawUserInfo = new JSONObject(getConvLocalExtra()).optString("user_info");
            Gson gson = new Gson();
            return JsonUtils.fromJson(gson, rawUserInfo, ConversationUserInfo.class);
        } catch (Exception e) {
            IM5Logger.instance.logInfo(e);
            return null;
        }
    }

    public final boolean isTop() {
        try {
            String localExtra = this.conversation.getLocalExtra();
            boolean empty = localExtra == null || localExtra.length() == 0;
            if (empty) {
                return false;
            }
            return new JSONObject(localExtra).optBoolean("top_flag");
        } catch (Exception e) {
            IM5Logger.instance.logInfo(e);
            return false;
        }
    }

    public final void setConvLocalExtra(@Nullable String extra) {
        if (extra == null) {
            extra = "";
        }
        this.conversation.setLocalExtra(extra);
        SendMessageUtils sendMessageUtils = SendMessageUtils.INSTANCE;
        IM5ConversationType type = IM5ConversationType.setValue(this.conversation.getConvType());
        String targetId = this.conversation.getTargetId();
        String localExtra = this.conversation.getLocalExtra();
        sendMessageUtils.setConvLocalExtra(type, targetId, localExtra);
    }

    public final void setData(@NotNull IConversation conversation) {
        this.conversation = conversation;
    }

    public final void setDraft(@Nullable String draft) throws JSONException {
        setConvLocalExtra("draft", draft);
    }

    public final void setIsTop(boolean top) {
        try {
            IConversation iConversation = this.conversation;
            String localExtra = this.conversation.getLocalExtra();
            JSONObject json = localExtra == null || localExtra.length() == 0 ? new JSONObject() : new JSONObject(this.conversation.getLocalExtra());
            json.put("top_flag", top);
            iConversation.setLocalExtra(!(json instanceof JSONObject) ? json.toString() : JsonUtils2.toString(json));
            SendMessageUtils sendMessageUtils = SendMessageUtils.INSTANCE;
            IM5ConversationType type = IM5ConversationType.setValue(this.conversation.getConvType());
            String targetId = this.conversation.getTargetId();
            String newLocalExtra = this.conversation.getLocalExtra();
            sendMessageUtils.setConvLocalExtra(type, targetId, newLocalExtra);
        } catch (Exception e) {
            IM5Logger.instance.logInfo(e);
        }
    }

    public final void setUserInfo(@NotNull ConversationUserInfo userInfo) throws JSONException {
        setConvLocalExtra("user_info", JsonUtils.toJson(new Gson(), userInfo));
    }

    public final void setConvLocalExtra(@NotNull String key, @Nullable String localExtraValue) throws JSONException {
        IConversation iConversation = this.conversation;
        String localExtra = iConversation.getLocalExtra();
        JSONObject json = localExtra == null || localExtra.length() == 0 ? new JSONObject() : new JSONObject(this.conversation.getLocalExtra());
        json.put(key, localExtraValue);
        iConversation.setLocalExtra(!(json instanceof JSONObject) ? json.toString() : JsonUtils2.toString(json));
        SendMessageUtils sendMessageUtils = SendMessageUtils.INSTANCE;
        IM5ConversationType type = IM5ConversationType.setValue(this.conversation.getConvType());
        String targetId = this.conversation.getTargetId();
        String newLocalExtra = this.conversation.getLocalExtra();
        sendMessageUtils.setConvLocalExtra(type, targetId, newLocalExtra);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
