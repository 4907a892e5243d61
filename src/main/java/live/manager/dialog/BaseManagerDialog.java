/*
 * Base for list dialogs in channel management. Subclasses supply the title, adapter, empty-state
 * content, paging state and loading. bindViews looks up the views, sets the title, installs the
 * adapter with a fixed page size, and hooks load-more to subclass methods. Refresh is turned off.
 * bindViews then calls loadData, so the first page is requested only after the adapter exists. The
 * empty view comes from a ViewStub that is inflated on first need and reused afterwards.
 */
package live.manager.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.fchannel.manager.ui.ManagerListAdapter;

import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.common.ui.widget.swipeviews.RefreshLoadRecyclerLayout;
import com.alletec.redmarch.live.R;

public abstract class BaseManagerDialog {
    public static final String TAG = "ILiveManagerDialog";
    /**
     * Passed to the list layout as its page size.
     */
    public static final int PAGE_SIZE = 20;

    public Context context;
    public View rootView;
    public TextView titleView;
    public RefreshLoadRecyclerLayout listView;
    public LinearLayout listLayout;
    public View emptyView;
    public IconFontTextView emptyIconView;
    public TextView emptyDescriptionView;

    public BaseManagerDialog(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void bindViews(View rootView) {
        this.rootView = rootView;
        titleView = rootView.findViewById(R.id.live_manager_list_title);
        listView = rootView.findViewById(R.id.live_manager_list);
        listLayout = rootView.findViewById(R.id.live_manager_layout);

        // getTitle and createAdapter run here, in that order, and before loadData. Subclasses
        // append to the adapter's list in their responses, so it must already exist.
        titleView.setText(getTitle());
        listView.getSwipeRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(createAdapter());
        listView.setPageSize(PAGE_SIZE);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(false);
        listView.setOnRefreshLoadListener(new RefreshLoadRecyclerLayout.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                BaseManagerDialog.this.loadMore();
            }

            @Override
            public boolean isLastPage() {
                return BaseManagerDialog.this.canLoadMore();
            }

            @Override
            public boolean isLoading() {
                return BaseManagerDialog.this.isLoadingMore();
            }

            @Override
            public void onRefreshComplete() {

            }

            @Override
            public void onRefreshStart(boolean b) {

            }

        });
        loadData();
    }

    public void showEmptyView() {
        // A ViewStub can be inflated only once, so later calls just make the stored view visible.
        // setEmptyContent fills the texts once, at inflation. The list is made INVISIBLE, so it
        // keeps its space.
        if (emptyView == null) {
            ViewStub emptyViewStub = rootView.findViewById(R.id.v_live_manage_empty);
            emptyView = emptyViewStub.inflate();
            emptyIconView = emptyView.findViewById(R.id.itv_list_empty_icon);
            emptyDescriptionView = emptyView.findViewById(R.id.tv_list_empty_description);
            setEmptyContent(emptyIconView, emptyDescriptionView);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        listView.setVisibility(View.INVISIBLE);
    }

    private void showList() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Called once at the end of bindViews to request the first page.
     */
    public abstract void loadData();

    public abstract boolean canLoadMore();

    public abstract boolean isLoadingMore();

    public abstract void loadMore();

    public abstract void setEmptyContent(IconFontTextView emptyIconView, TextView emptyDescriptionView);

    public abstract String getTitle();

    public abstract int getType();

    public abstract ManagerListAdapter createAdapter();

    public abstract void onDestroy();

    public abstract void readArguments(Bundle bundle);

}
