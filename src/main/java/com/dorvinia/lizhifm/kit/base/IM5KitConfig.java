package com.dorvinia.lizhifm.kit.base;

import com.zentezo.im5.sdk.core.IM5Configure;
import com.dorvinia.lizhifm.kit.base.bean.Conversation;
import com.dorvinia.lizhifm.kit.base.conversation.adapter.ConversationListItem;
import com.dorvinia.lizhifm.ui.recyclerview.adapter.model.BaseItemModel;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0:\u0001\u001dB\t\b\u0012\u00a2\u0006\u0004\b\u0018\u0010\u0019B\u0011\b\u0016\u0012\u0006\u0010\u001b\u001a\u00020\u001a\u00a2\u0006\u0004\b\u0018\u0010\u001cR0\u0010\u0004\u001a\u0010\u0012\f\b\u0001\u0012\b\u0012\u0004\u0012\u00020\u00030\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0004\u0010\u0005\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR$\u0010\u000b\u001a\u0004\u0018\u00010\n8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u000b\u0010\f\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\"\u0010\u0012\u001a\u00020\u00118\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0012\u0010\u0013\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017\u00a8\u0006\u001e", d2 = {"Lcom/dorvinia/lizhifm/kit/base/IM5KitConfig;",
        "Ljava/lang/Class;", "Lcom/dorvinia/lizhifm/ui/recyclerview/adapter/model/BaseItemModel;",
        "Lcom/dorvinia/lizhifm/kit/base/bean/Conversation;", "conversationItemView", "Ljava/lang/Class;",
        "getConversationItemView", "()Ljava/lang/Class;", "setConversationItemView", "(Ljava/lang/Class;)V",
        "Lcom/zentezo/im5/sdk/core/IM5Configure;", "iM5Configure", "Lcom/zentezo/im5/sdk/core/IM5Configure;",
        "getIM5Configure", "()Lcom/zentezo/im5/sdk/core/IM5Configure;", "setIM5Configure",
        "(Lcom/zentezo/im5/sdk/core/IM5Configure;)V", "", "needRemoteChatHistory", "Z", "getNeedRemoteChatHistory", "()Z",
        "setNeedRemoteChatHistory", "(Z)V", "<init>", "()V", "Lcom/dorvinia/lizhifm/kit/base/IM5KitConfig$Builder;",
        "builder", "(Lcom/dorvinia/lizhifm/kit/base/IM5KitConfig$Builder;)V", "Builder", "im5kitbase_release"}, k = 1, mv = {1,
        1, 15}, pn = "", xi = 0, xs = "")
public final class IM5KitConfig {
    @NotNull
    public Class<? extends BaseItemModel<Conversation>> conversationItemView;
    @Nullable
    public IM5Configure iM5Configure;
    public boolean needRemoteChatHistory;

    public IM5KitConfig() {
        this.conversationItemView = ConversationListItem.class;
        this.needRemoteChatHistory = true;
    }

    @NotNull
    public final Class<? extends BaseItemModel<Conversation>> getConversationItemView() {
        return this.conversationItemView;
    }

    @Nullable
    public final IM5Configure getIM5Configure() {
        return this.iM5Configure;
    }

    public final boolean getNeedRemoteChatHistory() {
        return this.needRemoteChatHistory;
    }

    public final void setConversationItemView(@NotNull Class<? extends BaseItemModel<Conversation>> conversationItemView) {
        this.conversationItemView = conversationItemView;
    }

    public final void setIM5Configure(@Nullable IM5Configure iM5Configure) {
        this.iM5Configure = iM5Configure;
    }

    public final void setNeedRemoteChatHistory(boolean needRemoteChatHistory) {
        this.needRemoteChatHistory = needRemoteChatHistory;
    }

    public IM5KitConfig(@NotNull Builder builder) {
        this.conversationItemView = ConversationListItem.class;
        this.needRemoteChatHistory = true;
        this.iM5Configure = builder.getIM5Configure();
        this.conversationItemView = builder.getConversationItemView();
        this.needRemoteChatHistory = builder.getNeedRemoteChatHistory();
    }

    public static final class Builder {
        public Class<? extends BaseItemModel<Conversation>> conversationItemView = ConversationListItem.class;
        public IM5Configure iM5Configure;
        public boolean needRemoteChatHistory = true;

        @NotNull
        public final IM5KitConfig build() {
            return new IM5KitConfig(this);
        }

        @NotNull
        public final Class<? extends BaseItemModel<Conversation>> getConversationItemView() {
            return this.conversationItemView;
        }

        @Nullable
        public final IM5Configure getIM5Configure() {
            return this.iM5Configure;
        }

        public final boolean getNeedRemoteChatHistory() {
            return this.needRemoteChatHistory;
        }

        @NotNull
        public final Builder setNeedRemoteChatHistory(boolean needRemoteChatHistory) {
            this.needRemoteChatHistory = needRemoteChatHistory;
            return this;
        }

        @NotNull
        public final Builder setConversationItemView(@NotNull Class<? extends BaseItemModel<Conversation>> conversationListItemModel) {
            this.conversationItemView = conversationListItemModel;
            return this;
        }

        @NotNull
        public final Builder setIM5Configure(@NotNull IM5Configure iM5Configure) {
            this.iM5Configure = iM5Configure;
            return this;
        }
    }
}
