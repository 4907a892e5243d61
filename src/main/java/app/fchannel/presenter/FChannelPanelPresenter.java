/*
 * Owns the seat panel for one context. It creates a polling model with itself as the view, builds
 * or refreshes the panel in response to that model's callbacks, and hands each newly built panel
 * to the callback set by its owner. The panel depends on FChannelSession's status, and only status
 * 1 builds one, an FChannelEightSeatPanel. It also listens on the default EventBus: a UserIdEvent
 * stops the model through showLoading, and gift-effect lists are filtered to the current session
 * and forwarded to the panel. onDestroy releases the model, the panel and the EventBus
 * registration.
 */
package app.fchannel.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.live.callback.Callback;
import live.fchannel.contract.PollingContract;
import live.fchannel.contract.SeatContract;
import live.fchannel.event.GiftEffectListEvent;
import live.fchannel.event.UserIdEvent;
import live.fchannel.event.UserIdListEvent;
import live.fchannel.FChannelSession;

import com.alletec.redmarch.live.fChannel.view.seat.FChannelEightSeatPanel;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *    fchannel 麦位面板：根据轮询到的麦位数据创建、刷新面板，并转发礼物特效
 */
public class FChannelPanelPresenter implements PollingContract.PollingView {
	public Context context;

	// 回调
	public Callback<SeatContract.SeatView> callback;

	// 麦位面板View
	public SeatContract.SeatView panel;
    // 轮询 model
    public PollingContract.PollingLifecycle presenterModel;

    /**
     * The fully qualified class is a different class with the same simple name, the polling model
     * that drives the PollingView callbacks below; registering with EventBus here means events can
     * arrive before any panel exists.
     */
    public FChannelPanelPresenter(Context context) {
        this.context = context;
        // 创建轮询 model   this是实现 PollingContract.PollingView
        presenterModel = new app.live.fchannel.mic.FChannelPanelPresenter(this);
        registerEventBus();
    }

    private void postSeatUpdate(List<Long> newSeats) {
        EventBus.getDefault().post(new UserIdListEvent(newSeats));
        return;
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check avoids the exception EventBus throws when the same subscriber
            // registers twice.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPollingStart() {
        if (panel != null) {
            panel.showLoading();
        }

    }

    @Override
    public View getView() {
        if (panel == null) {
            return null;
        }
        return panel.getView();
    }

    /**
     * 拿到轮询数据后，按当前模式创建或刷新面板
     */
    @Override
    public void onPollingStop() {

        Logz.tag("fChannel-panel").debug("onPollingDataGet");
        // 当前麦位模式
        int mode = FChannelSession.getInstance().getStatus();

        // Example: the first stop with status 1 and no panel builds an eight-seat panel and fires
        // the callback; later stops with status 1 keep that panel as long as it reports mode 1.
        // With any other status, setInterval builds nothing, so an existing panel stays and a
        // missing one stays null.
        if ((panel == null || panel.getMode() != mode)) {
            // 模式不一致时重新创建面板并回调
            setInterval(mode);
        }

        if (panel != null) {
            // The seat-id check that follows only decides whether the second debug line is logged;
            // with no seat ids it returns early.
            panel.showLoading();
            Logz.tag("fChannel-panel").debug("refresh fchannel panel view ");

            if (FChannelSession.getInstance().getSeatUserIds() == null || FChannelSession.getInstance().getSeatUserIds().size() == 0) {
                return;
            } else {
                Logz.tag("fChannel-panel").debug("request fchannel live avatar wiget");

            }
        }
    }

    @Override
    public void onRefresh() {
        // 调用PollingModel的start
        if (presenterModel != null) {
            // onRefresh and showLoading are the two switches of the model: start here, stop below.
            presenterModel.start();
        }
    }

    @Override
    public void showLoading() {
        // 调用PollingModel的stop
        if (presenterModel != null) {
            presenterModel.stop();
        }


    }

    @Override
    public void hideLoading() {
        // The view is removed from its parent before the panel is destroyed so that a destroyed
        // panel is not left on screen; clearing panel makes the next onPollingStop build a new one
        // and fire the callback again.
        if (panel != null) {
            // 如果存在父布局   将面板从父布局移除
            if (panel.getView().getParent() != null) {
                Logz.tag("fChannel-panel").info("remove fchannel panel view from parent");
                ((ViewGroup) panel.getView().getParent()).removeView(panel.getView());
            }
            panel.onDestroy();
            panel = null;
        }

    }

    /**
     *  创建麦位的panel （FChannelEightSeatPanel）  回调fragment设置到视图
     */
    @Override
    public void setInterval(int mode) {
            // 仅在需要新建面板时回调
            boolean shouldRefresh = false;
            // Any mode other than 1 leaves panel unchanged, and the callback fires only when a
            // panel was newly built here.
            if (mode == 1) {
                if (panel == null || panel.getMode() != 1) {
                    panel = new FChannelEightSeatPanel(context);
                    shouldRefresh = true;
                }
            }
            // callback is not null-checked, so setCallback must have run before a panel is first
            // built.
            if (shouldRefresh) {
                // 回调LiveChannelViewModel 进行设置 liveData
                callback.onResult(panel);
            }
        } // end of method setInterval

    public void setCallback(Callback<SeatContract.SeatView> callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
            // 销毁轮询 model
            if (presenterModel != null) {
                // The model is destroyed before hideLoading clears the panel, because
                // onPollingStop builds a new panel whenever panel is null.
                presenterModel.onDestroy();
            }
            // 移除面板
            hideLoading();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } // end of method onDestroy()

        @Override
        public void onResume() {
            if (panel != null) {
                panel.onResume();
            }
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFChannelEnter(UserIdEvent event) {
        // Entering a channel stops this polling model, while FChannelGiftPresenter starts its gift
        // polling on the same event.
        showLoading();
    }

    /**
     * MAIN delivers on the main thread, so showGiftEffects is called on the main
     * thread. event.list must not be null and must hold only liveGiftEffect items, or the loop
     * throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunModeLiveGiftEffectsEvent(GiftEffectListEvent event) {
            List<LZModelsPtlbuf.liveGiftEffect> allEffects = (List) event.value;
            List<LZModelsPtlbuf.liveGiftEffect> effects = new ArrayList<>();

            for (LZModelsPtlbuf.liveGiftEffect effect : allEffects) {
                // Effects with no live id, or with a live id that differs from the session
                // sequence, are dropped; for example, ids 7, 9 and one unset with sequence 7 leave
                // one effect.
                if (effect.hasLiveId() && effect.getLiveId() == FChannelSession.getInstance().getSequence()) {
                    effects.add(effect);
                }
            }

            // Nothing is forwarded when no effect matches or when no panel exists; hasMore is
            // passed through unchanged.
            if (effects.size() == 0) {
                return;
            } else {
                if (this.panel != null) {
                    this.panel.showGiftEffects(effects, event.hasMore);
                }
            }
        }

}
