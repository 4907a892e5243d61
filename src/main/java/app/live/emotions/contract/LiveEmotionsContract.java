/*
 * Defines how live emotions are fetched: a view that issues the request as an Observable and can
 * reset its state, a listener taking a live id and type, and a callback receiving parsed emotions.
 */
package app.live.emotions.contract;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;
import live.emotion.model.EmotionInfo;

import java.util.List;

import io.reactivex.Observable;

public interface LiveEmotionsContract {

    interface EmotionsView extends ApiRequest {
        Observable<LZLiveBusinessPtlbuf.ResponseLiveEmotions> requestEmotions();
        void reset();
    }

    interface EmotionsListener extends BasePresenter {
        void fetchEmotions(long liveId, int type);
    }

    interface EmotionsCallback {
        void setLiveEmotions(List<EmotionInfo> infoList);
    }
}
