/*
 * Polls gift effects while the fragment's view exists and forwards each non-empty batch to one
 * LiveGiftEffectDispatcher that lives as long as this delegate. onViewCreated registers with
 * EventBus and builds a new PollingGiftPresenter, whose callbacks take the live id from
 * FChannelSession and receive the results. A UserIdEvent then starts polling, onResume and
 * onSaveState pass resume and stop through to the poller, and onDestroyView destroys the poller
 * and unregisters.
 */
package app.fchannel.presenter;

import android.os.Bundle;
import android.view.View;

import app.event.EventBusHelper;
import live.fchannel.contract.GiftPollingContract;
import live.fchannel.event.UserIdEvent;
import app.live.fchannel.mic.LiveGiftEffectDispatcher;
import app.live.fchannel.mic.PollingGiftPresenter;
import live.fchannel.FChannelSession;
import app.ui.fragment.BaseFragment;
import app.client.common.base.ui.delegate.FragmentDelegate;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * fchannel 礼物特效：轮询礼物特效并交给 dispatcher 派送
 */
public final class FChannelGiftPresenter extends FragmentDelegate {
    // 派送
    public final LiveGiftEffectDispatcher dispatcher = new LiveGiftEffectDispatcher();

    // 礼物特效轮询
    public PollingGiftPresenter pollingPresenter;


    public FChannelGiftPresenter(@NotNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.pollingPresenter != null) {
            this.pollingPresenter.onDestroy();
        }
        // Unregistering here pairs with the register call in onViewCreated, so each view lifetime
        // registers once.
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventFChannelEnter(@Nullable UserIdEvent event) {
        // An event that arrives before onViewCreated finds no poller and is ignored; the event's
        // contents are never read.
        if (pollingPresenter != null) {
            pollingPresenter.startPolling();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pollingPresenter != null) {
            this.pollingPresenter.onResume();
        }

    }

    @Override
    public void onSaveState() {
        super.onSaveState();
        if (this.pollingPresenter != null) {
            this.pollingPresenter.onStop();
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusHelper.register(this);

        // A fresh poller is created for each view, while the final dispatcher field is shared
        // across view recreations.
        this.pollingPresenter = new PollingGiftPresenter(new GiftPollingContract.GiftPollingView() {

            @Override
            public void showGiftEffects(@Nullable List<LZModelsPtlbuf.liveGiftEffect> effects) {
                boolean isEmpty;
                // Null and empty lists are both dropped, so an empty poll result never reaches the
                // dispatcher.
                if (effects != null && !effects.isEmpty()) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }
                // 非空时派送
                if (!isEmpty) {
                    // The second argument is false for every batch that comes from this poller.
                    getDispatcher(FChannelGiftPresenter.this).dispatch(effects, false);
                }

            }

            @Override
            public long getLiveId() {
                // The session is read on every call, so the poller gets the current sequence as
                // its live id; FChannelPanelPresenter filters gift effects against the same value.
                FChannelSession session = FChannelSession.getInstance();
                return session.getSequence();
            }
        });
    }

    public static final LiveGiftEffectDispatcher getDispatcher(FChannelGiftPresenter presenter) {
        return presenter.dispatcher;
    }
}
