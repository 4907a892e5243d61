package com.dorvinia.lizhifm.kit.base.chat.viewholder;

import android.view.ViewGroup;

import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel;
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;

/**
 * The row of a message whose type has no registered item: an empty row.
 */
public class UnKnownItem extends BaseChatItemModel {
    public UnKnownItem(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public int setItemLayoutRes() {
        return R.layout.itemview_unknow;
    }

    @Override
    public void setData(ChatMessage item) {
    }
}
