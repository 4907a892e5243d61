/*
 * Requests the room's emotion list as an Observable and remembers the performance id from the last
 * successful reply, sending it back with the next request until reset restores the initial value.
 */
package app.live.emotions.model;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.BaseModel;
import app.live.emotions.contract.LiveEmotionsContract;
import app.live.emotions.scene.LiveEmotionsScene;
import live.scene.callback.BaseSceneCallback;
import app.live.util.ProtocolRequests;
import util.log.Logger2;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

public class LiveEmotionsModel extends BaseModel implements LiveEmotionsContract.EmotionsView {
    public final String TAG = "LiveEmotionsModel";
    /**
     * Read when requestEmotions is called, not at subscription, because it is passed into the new
     * scene's constructor.
     */
    public String performanceId = "";

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveEmotions> requestEmotions() {
        return ProtocolRequests.requestProtocol(this, new LiveEmotionsScene(performanceId), new BaseSceneCallback<LiveEmotionsScene, LZLiveBusinessPtlbuf.ResponseLiveEmotions>() {
            @Override
            public void onSceneStart(ObservableEmitter<LZLiveBusinessPtlbuf.ResponseLiveEmotions> emitter, LiveEmotionsScene scene) {
                LZLiveBusinessPtlbuf.ResponseLiveEmotions response = scene.task.getResponse().response;
                Logger2.debug("ITLiveEmotionsScene rCode " + (response != null ? response.getRcode() : null) + performanceId);
                if (response != null) {
                    // Example: rcode 0 with performance id "p1" stores "p1" for the next call; a
                    // nonzero rcode keeps the previous id, but the response is still emitted.
                    if (response.hasRcode() && response.getRcode() == 0 && response.hasPerformanceId()) {
                        performanceId = response.getPerformanceId();
                    }
                    emitter.onNext(response);
                    emitter.onComplete();
                }else{
                    emitter.onComplete();
                }
            }
        });
    }

    @Override
    public void reset() {
        performanceId = "";
    }
}
