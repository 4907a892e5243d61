package com.dorvinia.lizhifm.ui.recyclerview.adapter.model;

import android.view.View;
import android.view.ViewGroup;

import com.dorvinia.lizhifm.ui.recyclerview.adapter.BaseQuickAdapter;

/**
 * Creates the row of each view type of a list and takes the list's clicks; subclasses override
 * the clicks they handle.
 */
public abstract class ItemModelDelegate<T> implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    public abstract BaseItemModel<T> onCreateItemModel(ViewGroup parent, int viewType);

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }
}
