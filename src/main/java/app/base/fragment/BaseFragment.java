/*
 * Base fragment that owns an optional presenter and drives it through the fragment lifecycle,
 * reports lifecycle events to the analytics auto-track helper, and caches views looked up by id.
 * Subclasses supply the presenter through createPresenter, which runs in onViewCreated once the
 * view exists. onDestroy later tears down that same presenter and releases its inner Presenter.
 * The view cache is filled lazily by findCachedView and emptied in onDestroyView, so views from a
 * destroyed hierarchy are not handed out.
 */
package app.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import app.im.util.KeyboardUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseFragment extends Fragment {

    @Nullable
    public PresenterView presenter;

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter replaces the previous one, which is released first, on every view
        // creation, and initData runs before onViewReady.
        if (presenter != null) {
            presenter.onDestroy();
            Presenter previousPresenter = presenter.getPresenter();
            if (previousPresenter != null) {
                previousPresenter.release();
            }
        }
        presenter = createPresenter();
        if (presenter != null) {
            presenter.initData();
        }
        if (presenter != null) {
            presenter.onViewReady();
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Nullable
    public abstract PresenterView createPresenter();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown follows the same order as the replacement step in onViewCreated: the
        // PresenterView is destroyed first, then its inner Presenter, if any, is released. The
        // field is not cleared, so the old presenter is still returned by getPresenter afterwards.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (presenter != null) {
            Presenter basePresenter = presenter.getPresenter();
            if (basePresenter != null) {
                basePresenter.release();
            }
        }
    }

    @Nullable
    public final PresenterView getPresenter() {
        return presenter;
    }

    public final void setPresenter(@Nullable PresenterView presenter) {
        this.presenter = presenter;
    }


    public void hideLoading() {
        KeyboardUtils.INSTANCE.hideKeyboard(getActivity());
    }

    public final void showLoading() {
        KeyboardUtils.INSTANCE.showKeyboard(getActivity());
    }


    /**
     * Keys are boxed Integer ids from findCachedView; the map is created on the first lookup, so
     * it stays null until then.
     */
    public HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }

    /**
     * Checks the cache first and searches the view hierarchy only on a miss. With no root view it
     * returns null without caching. A search that finds nothing caches null, and because a cached
     * null counts as a miss, the next call searches again.
     */
    public View findCachedView(int id) {
        if (viewCache == null)
            viewCache = new HashMap();

        View view = (View) viewCache.get(id);

        if (view == null) {
            if (getView() == null) return null;
            view = getView().findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
