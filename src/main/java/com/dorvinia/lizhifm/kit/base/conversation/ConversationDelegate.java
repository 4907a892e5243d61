package com.dorvinia.lizhifm.kit.base.conversation;

import android.view.ViewGroup;

import com.dorvinia.lizhifm.kit.base.IM5KitClient;
import com.dorvinia.lizhifm.kit.base.IM5KitConfig;
import com.dorvinia.lizhifm.kit.base.bean.Conversation;
import com.dorvinia.lizhifm.kit.base.conversation.adapter.ConversationListItem;

import com.dorvinia.lizhifm.ui.recyclerview.adapter.model.BaseItemModel;
import com.dorvinia.lizhifm.ui.recyclerview.adapter.model.ItemModelDelegate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 会话列表item代理类
 **/
public final class ConversationDelegate extends ItemModelDelegate<Conversation> {

    /**
     * 构建会话列表item，
     * 用户自定义的itemView需要有参数为(ViewGroup parent, int viewType)的构造函数
     */
    @NotNull
    @Override
    public BaseItemModel<Conversation> onCreateItemModel(@Nullable ViewGroup parent, int viewType) {
        // The custom item class must extend BaseItemModel and expose a public (ViewGroup, int)
        // constructor; a missing constructor, a throwing constructor or a failed cast is caught
        // below and rethrown as is, without wrapping.
        try {
            IM5KitConfig im5KitConfig = IM5KitClient.Companion.getInstance().getConfig();
            if (im5KitConfig != null) {
                Class<?> conversationItemView = im5KitConfig.getConversationItemView();
                if (conversationItemView != null) {
                    Object pInstance = conversationItemView.getConstructor(ViewGroup.class, int.class).newInstance(parent, viewType);
                    return (BaseItemModel) pInstance;
                } else {
                    return new ConversationListItem(parent, viewType);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        // Reached only when the client has no config.
        return new ConversationListItem(parent, viewType);
    }

    /**
     * 不声明受检异常，原样抛出
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as unchecked at the call site, so checked exceptions leave without a
        // throws clause.
        throw (T) thrown;
    }
}
