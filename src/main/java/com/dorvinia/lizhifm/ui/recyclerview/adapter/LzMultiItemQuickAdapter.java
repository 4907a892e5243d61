/*
 * Multi-type list adapter whose holders come from the delegate's item model for each view type,
 * and whose binding passes every item straight to that holder's setData.
 */
package com.dorvinia.lizhifm.ui.recyclerview.adapter;

import android.view.ViewGroup;

import app.base.common.ui.list.adapter.delegate.ItemDelegate;
import app.base.common.ui.list.adapter.entity.MultiItemEntity;

/**
 * 多种item
 */
public class LzMultiItemQuickAdapter<T extends MultiItemEntity>
    extends BaseMultiItemQuickAdapter<T, BaseLzViewHolder<T>> {

  public final ItemDelegate<T> itemCreator;

  public LzMultiItemQuickAdapter(ItemDelegate<T> delegate) {
    super(null);
    itemCreator = delegate;
  }

  @Override
  public void convert(BaseLzViewHolder<T> helper, T item) {
    helper.setData(item);
  }

  @Override
  public BaseLzViewHolder<T> onCreateDefViewHolder(ViewGroup parent, int viewType) {
    // Each call asks the delegate for a fresh item model for this view type and returns that
    // model's holder.
    return itemCreator.onCreateItemModel(parent, viewType).getViewHolder();
  }
}
