/*
 * Pull-to-refresh frame that builds its own RecyclerView from the same XML attributes and wires it
 * to a quick adapter made from an item delegate. Callers set a layout manager and then call
 * setItemDelegate or setMultiItemDelegate. Either one creates the adapter, attaches it, and
 * through bindListeners routes refresh, load-more and click events back to that delegate. Data and
 * load-more settings reach the adapter only once it exists, so before a delegate is set, setData
 * and appendData do nothing and the setters just store their values.
 */
package com.dorvinia.lizhifm.ui.recyclerview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.lizhifm.ui.R;
import com.dorvinia.lizhifm.ui.ptr.CusPtrFrameLayout;
import com.dorvinia.lizhifm.ui.ptr.PtrClassicDefaultHeader;
import com.dorvinia.lizhifm.ui.recyclerview.adapter.LzMultiItemQuickAdapter;
import com.dorvinia.lizhifm.ui.recyclerview.adapter.LzQuickAdapter;

import androidx.annotation.NonNull;

import app.base.common.ui.list.adapter.BaseQuickAdapter;
import app.base.common.ui.list.adapter.delegate.ItemDelegate;
import app.base.common.ui.list.adapter.entity.MultiItemEntity;
import app.base.common.ui.list.adapter.loadmore.LoadMoreView;

import java.util.List;

/**
 * 基于 RecyclerView 和 PtrFrameLayout 的封装。
 * 提供了加载更多、下拉刷新，header view等。
 * 使用：
 * <com.dorvinia.lizhifm.ui.recyclerview.view.PtrRecyclerViewLayout
 *  android:id="@+id/recycler"
 *  android:layout_width="match_parent"
 *  android:layout_height="match_parent"/>
 * mRecyclerLayout.setItemDelegate();
 */
public class PtrRecyclerViewLayout extends CusPtrFrameLayout {
  // 包含的 RecyclerView
  public RecyclerView recyclerView;
  // itemDelegate 通过 setItemDelegate() 或 setMultiItemDelegate() 设置
  public ItemDelegate itemDelegate;
  // recyclerView 的 adapter
  public BaseQuickAdapter adapter;
  // 是否启用加载更多
  public boolean enableLoadMore;
  // 加载更多布局，在使用时必须判断 adapter 的 getLoadMoreViewCount()，为0时在 setEnableLoadMore() 中设置，默认为 null
  public LoadMoreView loadMoreView;
  // recyclerView LayoutManager 默认为 null
  public RecyclerView.LayoutManager layoutManager;
  // 是否显示header 根据用户在xml中配置 "showHeader" 显示
  public boolean showHeader = true;
  // 加载更多条数，默认10条
  public int pageSize = 10;

  public PtrRecyclerViewLayout(Context context) {
    this(context, null);
  }

  public PtrRecyclerViewLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PtrRecyclerViewLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Only showHeader is read from the styleable, defaulting to true when the attribute is absent.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PtrRecyclerViewLayout);
    if (typedArray != null) {
      showHeader = typedArray.getBoolean(R.styleable.PtrRecyclerViewLayout_showHeader, true);
      typedArray.recycle();
    }
    // 创建并添加 RecyclerView 到帧布局中
    recyclerView = new RecyclerView(context, attrs);
    // On API 17 and above a generated id keeps several of these layouts in one hierarchy from
    // sharing an id; older versions use one fixed resource id.
    recyclerView.setId(
        Build.VERSION.SDK_INT >= 17 ? View.generateViewId() : R.id.refresh_load_recycler_view);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    recyclerView.setLayoutParams(params);
    addView(recyclerView);

    // With showHeader set to false in XML, no header view is created or registered.
    if (showHeader) initHeaderView();
  }

  /**
   * The default header is registered as a UI handler and also set as the header view, so it both
   * shows and reacts to the pull.
   */
  private void initHeaderView() {
    PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
    addPtrUIHandler(header);
    setHeaderView(header);
  }

  /***
   * 绑定 listener
   * @param listener 下拉刷新、加载更多及 item 点击的监听
   */
  private void bindListeners(ItemDelegate listener) {
    // Runs after every adapter swap. It forces pull-to-refresh and load-more on, even if load-more
    // was disabled earlier, and re-applies the stored pageSize to the new adapter. The one
    // delegate then serves as refresh handler and for all four click callbacks.
    setPullToRefresh(true);
    setEnableLoadMore(true);
    setPageSize(pageSize);
    setPtrHandler(listener);
    adapter.setOnItemChildClickListener(listener);
    adapter.setOnItemClickListener(listener);
    adapter.setOnItemLongClickListener(listener);
    adapter.setOnItemChildLongClickListener(listener);
  }

  /**
   * Adds to the current list; does nothing until a delegate has created the adapter.
   */
  public <T> void appendData(List<T> data) {
    if (adapter != null) {
      adapter.addData(data);
    }
  }

  public BaseQuickAdapter getAdapter() {
    return adapter;
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  /**
   * Replaces the whole list; does nothing until a delegate has created the adapter.
   */
  public <T> void setData(List<T> data) {
    if (adapter != null) {
      adapter.setNewData(data);
    }
  }

  /**
   * 设置加载更多。默认启用
   * @param enableLoadMore 是否启用加载更多
   */
  public void setEnableLoadMore(boolean enableLoadMore) {
    // The flag is stored first so it is kept when no adapter exists yet.
    this.enableLoadMore = enableLoadMore;
    if (adapter != null) {
      adapter.setEnableLoadMore(this.enableLoadMore);
      // The load-more listener is attached only when a delegate exists; if load-more is disabled,
      // or there is no delegate, the listener is cleared instead.
      if (this.enableLoadMore && itemDelegate != null) {
        adapter.setOnLoadMoreListener(itemDelegate, recyclerView);
        // The built-in footer is installed only when neither this layout nor the adapter already
        // has a load-more view, so a custom footer is never overwritten.
        if (loadMoreView == null && adapter.getLoadMoreViewCount() == 0) {
          setLoadMoreView(new LoadMoreView() {
            @Override public int getLayoutId() {
              return R.layout.view_load_more_footer;
            }

            @Override public int getLoadEndViewId() {
              return 0;
            }

            @Override public int getLoadFailViewId() {
              return R.id.list_footer_load_feild_text;
            }

            @Override public int getLoadingViewId() {
              return R.id.footer_loading;
            }
          });
        }
      } else {
        adapter.setOnLoadMoreListener(null);
      }
    }
  }

  /**
   * Each call builds a new LzQuickAdapter, dropping the previous adapter and its data, before
   * listeners are rebound.
   */
  public <T> void setItemDelegate(@NonNull ItemDelegate<T> delegate) {
    itemDelegate = delegate;
    adapter = new LzQuickAdapter<T>(delegate);
    recyclerView.setAdapter(adapter);
    bindListeners(delegate);
  }

  public void setLayoutManager(RecyclerView.LayoutManager manager) {
    layoutManager = manager;
    if (recyclerView != null) {
      recyclerView.setLayoutManager(layoutManager);
    }
  }

  /**
   * The stored view reaches the adapter only if one already exists. One set before a delegate
   * still stops the built-in footer from being installed.
   */
  public void setLoadMoreView(LoadMoreView loadView) {
    loadMoreView = loadView;
    if (adapter != null) {
      adapter.setLoadMoreView(loadMoreView);
    }
  }

  /**
   * Same flow as setItemDelegate, but items must be MultiItemEntity so the multi-type adapter can
   * pick a view type per item.
   */
  public <T extends MultiItemEntity> void setMultiItemDelegate(@NonNull ItemDelegate<T> delegate) {
    itemDelegate = delegate;
    adapter = new LzMultiItemQuickAdapter<T>(delegate);
    recyclerView.setAdapter(adapter);
    bindListeners(delegate);
  }

  /**
   * Kept in the field so bindListeners can re-apply it to each new adapter as the preload number,
   * which is 10 by default.
   */
  public void setPageSize(int size) {
    pageSize = size;
    if (adapter != null) {
      adapter.setPreLoadNumber(pageSize);
    }
  }
}
