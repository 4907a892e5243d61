package com.dorvinia.lizhifm.kit.base.conversation.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.bean.Conversation;
import com.dorvinia.lizhifm.kit.base.bean.ConversationUserInfo;
import com.dorvinia.lizhifm.ui.recyclerview.adapter.model.BaseItemModel;

import app.im.util.FormatUtils;

/**
 * The kit's row of the conversation list: the other user, the draft or the last message's digest,
 * its time and the unread count.
 */
public class ConversationListItem extends BaseItemModel<Conversation> {
    public ConversationListItem(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public int setItemLayoutRes() {
        return R.layout.itemview_conversation_list;
    }

    @Override
    public void setData(Conversation conversation) {
        ConversationUserInfo userInfo = conversation.getUserInfo();
        setText(R.id.tv_username, userInfo != null ? userInfo.getName() : conversation.getTargetId());
        String draft = conversation.getDraft();
        setText(R.id.tv_last_message, draft != null && !draft.isEmpty() ? draft
                : conversation.getMessage().getContent().getDigest());
        setText(R.id.tv_time, FormatUtils.instance.formatDate(conversation.getMessageTime()));
        int unread = conversation.getData().getUnreadCount();
        setText(R.id.tv_unread, String.valueOf(unread));
        getView(R.id.tv_unread).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
}
