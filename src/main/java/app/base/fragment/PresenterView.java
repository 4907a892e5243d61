/*
 * Lifecycle callbacks that BaseFragment drives on its presenter, plus access to an inner
 * Presenter.
 */
package app.base.fragment;

import org.jetbrains.annotations.Nullable;

public interface PresenterView {

    void initData();

    void onViewReady();

    void onDestroy();

    @Nullable
    Presenter getPresenter();
}
