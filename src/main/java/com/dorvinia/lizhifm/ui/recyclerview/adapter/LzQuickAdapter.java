/*
 * Single-type list adapter that leaves holder creation to the ItemDelegate's item model, passing
 * the view type through unchanged, and binds each item by calling the holder's setData.
 */
package com.dorvinia.lizhifm.ui.recyclerview.adapter;

import android.view.ViewGroup;

import app.base.common.ui.list.adapter.BaseQuickAdapter;
import app.base.common.ui.list.adapter.delegate.ItemDelegate;

/**
 * 单种item
 */
public class LzQuickAdapter<T> extends BaseQuickAdapter<T, BaseLzViewHolder<T>> {

  public final ItemDelegate<T> itemDelegate;

  public LzQuickAdapter(ItemDelegate<T> delegate) {
    super(0);
    itemDelegate = delegate;
  }

  @Override
  public void convert(BaseLzViewHolder<T> helper, T item) {
    helper.setData(item);
  }

  @Override
  public BaseLzViewHolder<T> onCreateDefViewHolder(ViewGroup parent, int viewType) {
    return itemDelegate.onCreateItemModel(parent, viewType).getViewHolder();
  }

}
