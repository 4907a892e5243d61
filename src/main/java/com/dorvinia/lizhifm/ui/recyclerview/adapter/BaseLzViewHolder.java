/*
 * Abstract view holder that the Lz adapters fill by handing each list item to setData.
 */
package com.dorvinia.lizhifm.ui.recyclerview.adapter;

import android.view.View;

import app.base.common.ui.list.adapter.BaseViewHolder;

public abstract class BaseLzViewHolder<T> extends BaseViewHolder {
  public BaseLzViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void setData(T data);
}
