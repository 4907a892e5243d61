/*
 * Supplies the stock footer layout and its loading, load-fail and load-end view ids, which
 * LoadMoreFooter toggles per state.
 */
package app.ui.loadmore;

import com.dorvinia.lizhifm.ui.R;

/**
 * 默认加载更多实现类
 */
public final class DefaultLoadMoreFooter extends LoadMoreFooter {

  @Override
  public int getLayoutRes() {
    return R.layout.quick_view_load_more;
  }

  @Override
  public int getLoadFailViewId() {
    return R.id.load_more_load_fail_view;
  }

  @Override
  public int getLoadEndViewId() {
    return R.id.load_more_load_end_view;
  }

  @Override
  public int getLoadingViewId() {
    return R.id.load_more_loading_view;
  }
}
