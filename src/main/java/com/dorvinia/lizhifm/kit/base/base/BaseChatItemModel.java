package com.dorvinia.lizhifm.kit.base.base;

import android.view.ViewGroup;

import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;
import com.dorvinia.lizhifm.ui.recyclerview.adapter.model.BaseItemModel;

/**
 * A row of the chat list: one chat message. Item classes registered for a view type are built
 * through this (ViewGroup, int) constructor.
 */
public abstract class BaseChatItemModel extends BaseItemModel<ChatMessage> {
    public BaseChatItemModel(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }
}
