/*
 * Tracks the load-more state and makes visible at most one of the loading, load-fail and load-end
 * views for it, hiding all three for STATE_NONE. Callers set the state with setState and then call
 * applyState on the footer's holder; subclasses only supply the layout and view ids. A load-end id
 * of 0 means the layout has no end view: that view is then never looked up, and isLoadEndComplete
 * reports true.
 */
package app.ui.loadmore;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.IdRes;

import app.ui.ItemViewHolder;

/**
 * <p>Description: 加载更多view的基类</p>
 * 将加载loading、没有更多了、加载失败三种状态变成一个开放对象，支持定制式的开发
 */
public abstract class LoadMoreFooter {

  /**
   * Distinct values matched by applyState; any other state makes applyState leave the views as
   * they are.
   */
  public static final int STATE_NONE      = 1;
  public static final int STATE_LOADING   = 2;
  public static final int STATE_LOAD_FAIL = 3;
  public static final int STATE_LOAD_END  = 4;

  public int state = STATE_NONE;
  /**
   * Changed only through setEndFlag; isLoadEndComplete reads it only when the layout has an end
   * view.
   */
  public boolean endFlag = false;

  @LayoutRes
  public abstract int getLayoutRes();


  @IdRes
  public abstract int getLoadFailViewId();

  @IdRes
  public abstract int getLoadEndViewId();

  @IdRes
  public abstract int getLoadingViewId();

  private void updateLoadingView(final ItemViewHolder itemViewHolder, final boolean isShow) {
    setViewVisible(itemViewHolder,getLoadingViewId(), isShow);
  }

  private void updateLoadEndView(final ItemViewHolder itemViewHolder, final boolean isShow) {

    @IdRes
    int loadEndViewId = getLoadEndViewId();
    // An id of 0 marks a layout without an end view, so no lookup is made.
    if (loadEndViewId != 0) {
      setViewVisible(itemViewHolder, loadEndViewId, isShow);
    }
  }

  private void updateLoadFailView(final ItemViewHolder itemViewHolder, final boolean isShow) {
    setViewVisible(itemViewHolder, getLoadFailViewId(), isShow);
  }


  public void setState(int state) {
    this.state = state;
  }

  public int getState() {
    return state;
  }

  public void applyState(ItemViewHolder itemViewHolder) {
    switch (state) {
      case STATE_LOADING:
        updateLoadingView(itemViewHolder, true);
        updateLoadFailView(itemViewHolder, false);
        updateLoadEndView(itemViewHolder, false);
        break;
      case STATE_NONE:
        updateLoadingView(itemViewHolder, false);
        updateLoadFailView(itemViewHolder, false);
        updateLoadEndView(itemViewHolder, false);
        break;
      case STATE_LOAD_END:
        updateLoadingView(itemViewHolder, false);
        updateLoadFailView(itemViewHolder, false);
        updateLoadEndView(itemViewHolder, true);
        break;
      case STATE_LOAD_FAIL:
        updateLoadingView(itemViewHolder, false);
        updateLoadFailView(itemViewHolder, true);
        updateLoadEndView(itemViewHolder, false);
        break;
      default:
    }
  }

  public void setViewVisible(ItemViewHolder itemViewHolder, @IdRes int viewId, boolean isShow) {
    // INVISIBLE rather than GONE, so hidden views keep their space in the footer.
    findItemView(itemViewHolder, viewId).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
  }

  public View findItemView(ItemViewHolder itemViewHolder, @IdRes int viewId) {
    // Cache-then-find lookup on the holder's view map, the same pattern as ItemModel.getView.
    View view = itemViewHolder.getViews().get(viewId);
    if (view == null) {
      view = itemViewHolder.itemView.findViewById(viewId);
      itemViewHolder.getViews().put(viewId, view);
    }
    return view;
  }


  @Deprecated
    public boolean isEndFlagSet() {
    return endFlag;
  }

  public final boolean isLoadEndComplete() {
    // With no end view the load-end step counts as done whatever endFlag holds.
    if (getLoadEndViewId() == 0) {
      return true;
    }

    return endFlag;
  }


  // change the loadEnd state
  public final void setEndFlag(boolean isEnd) {
    endFlag = isEnd;
  }

}
