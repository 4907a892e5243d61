/*
 * Describes polling a channel for gift effects. The request delivers its response to a
 * BaseObserver instead of returning an Observable. The presenter exposes only start and stop and
 * is LifecycleAware. The view receives gift effect lists and supplies the live id.
 */
package live.fchannel.contract;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.List;

import app.live.callback.BaseObserver;
import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;
import live.fchannel.base.LifecycleAware;

public interface GiftPollingContract {
    interface GiftPollingRequest extends ApiRequest {
        void fetchGiftPolling(long channelId, String type, long rcode, BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveGiftPolling> responseObserver);
    }

    interface GiftPollingPresenter extends BasePresenter, LifecycleAware {
        void startPolling();

        void stopPolling();
    }

    interface GiftPollingView {
        void showGiftEffects(List<LZModelsPtlbuf.liveGiftEffect> giftEffects);

        long getLiveId();
    }
}
