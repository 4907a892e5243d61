/*
 * Base for a list screen's item handling: subclasses create the ItemModel for each view type and
 * override only the adapter and refresh callbacks they need. Load-more, refresh and click
 * callbacks have empty defaults. Long-click callbacks return false, so the event is not consumed.
 * The pull-to-refresh check defers to PtrRefreshHelper.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorvinia.lizhifm.ui.ptr.PtrFrameLayout;

import app.ptr.PtrRefreshListener;
import app.ptr.PtrRefreshHelper;
import app.ui.ItemAdapter;
import app.ui.ItemAdapter.OnItemChildClickListener;
import app.ui.ItemAdapter.OnItemChildLongClickListener;
import app.ui.ItemAdapter.OnItemClickListener;
import app.ui.ItemAdapter.OnItemLongClickListener;
import app.ui.ItemAdapter.OnLoadMoreListener;

/**
 * 1、多布局，每个布局对应一个ViewHolder实现
 * 2、将点击事件统一到 {@link ItemModelDelegate}，各个子类按照自己的需要进行编写
 */
public abstract class ItemModelDelegate<T> implements
        OnItemChildClickListener, OnItemChildLongClickListener,
        OnItemClickListener, OnItemLongClickListener,
        OnLoadMoreListener, PtrRefreshListener {

    /**
     * Called per view type; the returned model's constructor already inflates and wraps the row
     * view.
     */
    abstract public ItemModel<T> onCreateItemModel(ViewGroup parent, int viewType);

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrRefreshHelper.canDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * see {@link OnItemClickListener}
     */
    @Override
    public void onItemClick(ItemAdapter adapter, View view, int position) {

    }

    /**
     * see {@link OnItemLongClickListener}
     */
    @Override
    public boolean onItemLongClick(ItemAdapter adapter, View view, int position) {
        return false;
    }

    /**
     * see {@link OnItemChildClickListener}
     */
    @Override
    public void onItemChildClick(ItemAdapter adapter, View view, int position) {

    }

    /**
     * see {@link OnItemChildLongClickListener}
     */
    @Override
    public boolean onItemChildLongClick(ItemAdapter  adapter, View view, int position) {
        return false;
    }
}
