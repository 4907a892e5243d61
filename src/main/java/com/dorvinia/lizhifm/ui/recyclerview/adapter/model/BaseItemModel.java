package com.dorvinia.lizhifm.ui.recyclerview.adapter.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.dorvinia.lizhifm.ui.recyclerview.adapter.BaseLzViewHolder;
import com.dorvinia.lizhifm.ui.recyclerview.adapter.BaseQuickAdapter;

/**
 * One row of a list: it inflates its layout into a holder whose setData binds the item here, and
 * reports clicks on its child views to the adapter's child click listener.
 */
public abstract class BaseItemModel<T> {
    public final int mViewType;
    public final BaseLzViewHolder<T> mViewHolder;
    private final SparseArray<View> views = new SparseArray<>();

    public BaseItemModel(ViewGroup parent, int viewType) {
        mViewType = viewType;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(setItemLayoutRes(), parent, false);
        mViewHolder = new BaseLzViewHolder<T>(itemView) {
            @Override
            public void setData(T item) {
                BaseItemModel.this.setData(item);
            }
        };
    }

    @LayoutRes
    public abstract int setItemLayoutRes();

    public abstract void setData(T item);

    public BaseLzViewHolder<T> getViewHolder() {
        return mViewHolder;
    }

    public Context getContext() {
        return mViewHolder.itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = mViewHolder.itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /** Clicks on the child view go to the adapter's child click listener with this row's position. */
    public void addOnClickListener(@IdRes int viewId) {
        View view = getView(viewId);
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> {
            RecyclerView.Adapter<?> adapter = mViewHolder.getBindingAdapter();
            int position = mViewHolder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // a SwipeRecyclerView list binds the rows through its wrapper, which adds the header rows
            if (mViewHolder.itemView.getParent() instanceof SwipeRecyclerView) {
                SwipeRecyclerView list = (SwipeRecyclerView) mViewHolder.itemView.getParent();
                position -= list.getHeaderCount();
                adapter = list.getOriginAdapter();
            }
            if (adapter instanceof BaseQuickAdapter && position != RecyclerView.NO_POSITION) {
                BaseQuickAdapter<?, ?> quickAdapter = (BaseQuickAdapter<?, ?>) adapter;
                if (quickAdapter.getOnItemChildClickListener() != null) {
                    quickAdapter.getOnItemChildClickListener().onItemChildClick(quickAdapter, v, position);
                }
            }
        });
    }

    public void setText(@IdRes int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
    }
}
