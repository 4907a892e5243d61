/*
 * Ties a lucky-bag notice view to a fragment's lifecycle. Each lifecycle callback first runs the
 * delegate's own handling and then forwards to the view: resume goes to onResume, saved state to
 * onStop, and destroy to pause followed by reset. hideNotice and resumeNotice let callers drive
 * the same view outside those callbacks.
 */
package live.broadcast.fragment;

import androidx.fragment.app.Fragment;

import app.ui.fragment.BaseFragment;
import app.client.common.base.ui.delegate.FragmentDelegate;
import com.alletec.redmarch.live.brocastcommon.views.LuckBagMsgNoticeView;

/**
 * 幸运袋消息提示Presenter
 */
public final class LuckBagNoticePresenter extends FragmentDelegate {

    public Fragment fragment;
    public final LuckBagMsgNoticeView broadcastCommonView;


    public LuckBagNoticePresenter(BaseFragment fragment,
                                  LuckBagMsgNoticeView broadcastCommonView) {
        super(fragment);
        this.broadcastCommonView = broadcastCommonView;
        this.fragment = fragment;
    }

    public final void hideNotice() {
        this.broadcastCommonView.reset();
    }

    /**
     * Makes the same view call as onResume, but without the delegate's own resume handling.
     */
    public final void resumeNotice() {
        this.broadcastCommonView.onResume();
    }

    /**
     * On destroy the notice view is paused, and hideNotice then clears it through reset.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.broadcastCommonView.pause();
        this.hideNotice();
    }

    /**
     * The view's onResume runs after the delegate's own.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.broadcastCommonView.onResume();
    }

    /**
     * Saving state is taken as the point to stop the notice view.
     */
    @Override
    public void onSaveState() {
        super.onSaveState();
        this.broadcastCommonView.onStop();
    }

    public final LuckBagMsgNoticeView getBroadcastCommonView() {
        return this.broadcastCommonView;
    }

}
