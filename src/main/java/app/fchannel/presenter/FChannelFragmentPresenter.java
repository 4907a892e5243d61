/*
 * Builds the seat panel through an FChannelPanelPresenter and publishes each new panel's View as a
 * success result on LiveChannelViewModel's panel LiveData, which the fragment observes. The view
 * model comes from a provider owned by the fragment, so this delegate and the fragment share one
 * instance. createPanel wires the callback and then tells the panel presenter to showLoading, and
 * onDestroy passes teardown on to the panel presenter.
 */
package app.fchannel.presenter;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.live.callback.Callback;
import live.fchannel.contract.SeatContract;
import app.data.livedata.Repository;
import app.ui.fragment.BaseFragment;
import app.client.common.base.ui.delegate.FragmentDelegate;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.alletec.redmarch.live.common.viewmodels.LiveChannelViewModel;

import org.jetbrains.annotations.NotNull;

/**
 *   把麦位面板的 View 设置到 LiveChannelViewModel 里，然后由 fragment 设置到视图中
 */
public final class FChannelFragmentPresenter extends FragmentDelegate {

    public long liveId;

    /** fragment 引用    */
    public Fragment fragment;

    /**
     * Static accessor that the anonymous callback uses to read viewModel at the moment a panel
     * arrives.
     */
    public static final LiveChannelViewModel getViewModel(FChannelFragmentPresenter presenter) {
        return presenter.viewModel;
    }

    public static final void setViewModel(FChannelFragmentPresenter presenter, LiveChannelViewModel viewModel) {
        presenter.viewModel = viewModel;
    }

    public LiveChannelViewModel viewModel;

    /** panel */
    public FChannelPanelPresenter panelPresenter;


    /**
     * ViewModelProvider(fragment) scopes the model to the fragment, so building this delegate
     * again for the same fragment yields the same LiveChannelViewModel.
     */
    public FChannelFragmentPresenter(@NotNull BaseFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        /**
         * 获取LiveChannelViewModel 的 ViewModel
         */
        viewModel = new ViewModelProvider(fragment).get(LiveChannelViewModel.class);
    }



    /**
     * 创建麦位面板，面板的 View 通过 LiveChannelViewModel 交给 fragment 设置到视图中
     */
    public final void createPanel() {

        // 创建panel 的presenter 传递fragment的context
        panelPresenter = new FChannelPanelPresenter(this.fragment == null ? null : this.fragment.getContext());

        // The callback must be in place before any polling result reaches the panel presenter,
        // because its setInterval calls callback.onResult without a null check whenever it builds
        // a panel.
        if (panelPresenter != null) {
            // 面板 View 传递到LiveChannelViewModel 设置到界面
            panelPresenter.setCallback(new Callback<SeatContract.SeatView>() {

                @Override
                public final void onResult(SeatContract.SeatView it) {

                    // 获取LiveChannelViewModel
                    LiveChannelViewModel viewModel = getViewModel(FChannelFragmentPresenter.this);

                    // 获取 UnPeekLiveData  liveData
                    UnPeekLiveData liveData = viewModel != null ? viewModel.getPanelLiveData() : null;

                    if (liveData != null){
                        // Each newly built panel replaces the previous value, wrapped by
                        // Repository.FACTORY.createSuccess so that observers receive a success
                        // result.
                        liveData.setValue(Repository.FACTORY.createSuccess(it.getView()));
                    }

                }
            });

        }

        if (this.panelPresenter != null) {
            // In FChannelPanelPresenter, showLoading calls stop on its polling model.
            this.panelPresenter.showLoading();
        }

    }

    public final void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the panel presenter destroys its polling model, removes the panel view from
        // its parent and unregisters it from EventBus.
        if (this.panelPresenter != null) {
            this.panelPresenter.onDestroy();
        }

    }


}
