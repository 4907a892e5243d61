/*
 * Shows and hides the gift panel fragment inside a container of the host fragment. showGiftPanel
 * creates the panel once from the current FChannelSession and the receiver, then either re-targets
 * an already added panel or puts it into gift_layout_container and reveals the container. Any
 * LiveGiftEventBase posted on EventBus hides the container again; the controller registers in its
 * constructor and unregisters in onDestroy.
 */
package live.gift.panel;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alletec.redmarch.gift.view.LivePropFragment;
import com.alletec.redmarch.live.R;

import androidx.fragment.app.FragmentTransaction;

import gift.live.event.LiveGiftEventBase;
import live.fchannel.FChannelSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.jetbrains.annotations.NotNull;

import app.client.common.base.ui.delegate.FragmentDelegate;
import app.ui.fragment.BaseFragment;

/**
 * 礼物面板管理
 */
public final class GiftPanelController extends FragmentDelegate {
    public Fragment fragment;

    @NotNull
    public final FrameLayout container;

    public LivePropFragment giftPanel;

    public GiftPanelController(@NotNull BaseFragment fragment, @NotNull FrameLayout container) {
        super(fragment);
        this.container = container;
        this.fragment = fragment;
        // The check keeps a second register call for the same object from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static /* synthetic */ void showGiftPanel$default(GiftPanelController giftPanelController, long receiverId, int propType, int mask, Object marker) {
        // Bit 2 of the mask means the caller left propType out, which then becomes -1.
        if ((mask & 2) != 0) {
            propType = -1;
        }
        giftPanelController.showGiftPanel(receiverId, propType);
    }

    private final void hideContainer() {
        this.container.setVisibility(View.GONE);
    }

    /**
     * False until the panel has been created; isGiftPanelVisible uses the same test.
     */
    public final boolean isGiftPanelShowing() {
        LivePropFragment livePropFragment = this.giftPanel;
        return livePropFragment != null ? livePropFragment.isShow() : false;
    }

    @NotNull
    public final FrameLayout getContainer() {
        return this.container;
    }

    public final boolean isGiftPanelVisible() {
        LivePropFragment livePropFragment = this.giftPanel;
        return livePropFragment != null ? livePropFragment.isShow() : false;
    }

    public final void showGiftPanel(long receiverId, int propType) {
        Fragment hostFragment = this.fragment;
        FragmentActivity activity;
        FragmentManager supportFragmentManager;
        // Without a host fragment attached to an activity there is no fragment manager and the
        // call does nothing.
        if (hostFragment != null && (activity = hostFragment.getActivity()) != null) {
            supportFragmentManager = activity.getSupportFragmentManager();
        } else {
            supportFragmentManager = null;
        }
        if (supportFragmentManager != null) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // Sequence, channel id and status are read only at first creation; later calls reuse
            // this panel with those values and only change receiver and prop type.
            if (this.giftPanel == null) {
                LivePropFragment.Factory factory = LivePropFragment.Factory;
                FChannelSession instance = FChannelSession.getInstance();
                long sequence = instance.getSequence();
                FChannelSession instance2 = FChannelSession.getInstance();
                long channelId = instance2.getChannelId();
                FChannelSession instance3 = FChannelSession.getInstance();
                this.giftPanel = factory.create(sequence, receiverId, channelId, instance3.getStatus(), propType);
            }
            LivePropFragment livePropFragment = this.giftPanel;
            if (livePropFragment != null) {
                this.container.setVisibility(View.VISIBLE);
                // An added panel is updated in place; the transaction begun above is then left
                // unused.
                if (livePropFragment.isAdded()) {
                    livePropFragment.setReceiverIdValue(receiverId);
                    livePropFragment.showPropPopView(propType);
                    return;
                }
                transaction.replace(R.id.gift_layout_container, livePropFragment, "giftPanel");
                // Commits even after the activity saved its state, accepting that the change may
                // be lost on restore.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGiftPanelCloseEvent(@NotNull LiveGiftEventBase liveGiftEventBase) {
        hideContainer();
    }
}
