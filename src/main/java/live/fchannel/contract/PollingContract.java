/*
 * Describes periodic data polling for a channel. The request sends a JSON string with the channel
 * id and returns an Observable. PollingView exposes start, stop, refresh, loading and interval
 * hooks plus its Android View, and PollingLifecycle is the start, stop and destroy control.
 */
package live.fchannel.contract;

import android.view.View;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.Observable;

public interface PollingContract {
    interface PollingRequest {
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelDataPolling> fetchPollingData(long channelId, String jsonStr);
    }

    interface PollingView {
        void onPollingStart();

        View getView();

        void onPollingStop();

        void onRefresh();

        void showLoading();

        void hideLoading();

        void setInterval(int interval);

        void onDestroy();

        void onResume();
    }

    interface PollingLifecycle {
        void start();

        void stop();

        void onDestroy();
    }
}
