/*
 * Sends one gift-polling request per subscription and turns the dispatcher's end callback into a
 * single RxJava result for the caller's observer. Each fetchGiftPolling call cancels the request
 * held in pollingSession, builds a new one, registers an anonymous PollingScene as end listener
 * for that request type, and only then sends it, so the listener is in place before any end can
 * arrive. Every call and onDestroy share the pollingSession and scene fields, and onDestroy
 * unregisters the last scene.
 */
package live.fchannel;

import com.alletec.redmarch.live.common.network.SceneFailError;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.live.callback.BaseObserver;
import live.fchannel.base.BaseModel;
import app.base.PollingScene;
import live.fchannel.contract.GiftPollingContract;
import live.gift.poll.GiftPollingTaskRequest;
import net.torranor.NetConfig;
import net.bravotix.SceneTask;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;

public class FChannelGiftPollingApi extends BaseModel implements GiftPollingContract.GiftPollingRequest {

    public GiftPollingTaskRequest pollingSession;

    public PollingScene scene;

    @Override
    public void fetchGiftPolling(long channelId, String key, long giftSequence, BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveGiftPolling> observer) {
        Observable.create(new ObservableOnSubscribe<LZLiveBusinessPtlbuf.ResponseLiveGiftPolling>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<LZLiveBusinessPtlbuf.ResponseLiveGiftPolling> emitter) throws Exception {
                // Cancelling first keeps only the newest polling request in flight; at this point
                // the field still points at the earlier request.
                NetConfig.getDispatcher().cancel(pollingSession);
                pollingSession = new GiftPollingTaskRequest(channelId,key,giftSequence);

                scene = new PollingScene(pollingSession, FChannelGiftPollingApi.this){

                    @Override
                    public void onSceneEnd(int opType, int errorType, String errMsg, SceneTask sceneTask) {
                        super.onSceneEnd(opType, errorType, errMsg, sceneTask);
                        // Ends of other request types return here before the listener is removed,
                        // so it stays registered for the next end.
                        if(!(sceneTask instanceof GiftPollingTaskRequest)){
                            return;
                        }
                        // Example: opType 4 with errorType 10 takes the success branch, while
                        // opType 1, or errorType 246, goes to onError.
                        if((opType == 0 || opType == 4)
                                && errorType < 246){
                            LZLiveBusinessPtlbuf.ResponseLiveGiftPolling response = ((GiftPollingTaskRequest) sceneTask).protocol.getResponse().response;
                            // A success without a response, or without rcode, completes with no
                            // item, so the observer gets onComplete but no onNext.
                            if (response != null && response.hasRcode()) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }else {
                                emitter.onComplete();
                            }
                        }else {
                            emitter.onError(new SceneFailError(opType,errorType,errMsg,sceneTask));
                        }

                        NetConfig.getDispatcher().removeEndListener(pollingSession.getType(), this);
                    }
                };

                NetConfig.getDispatcher().addEndListener(pollingSession.getType(), scene);
                NetConfig.getDispatcher().send(pollingSession);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without any earlier polling call there is no scene to remove, but scene is cleared
        // either way.
        if (pollingSession != null) {
            NetConfig.getDispatcher().removeEndListener(pollingSession.getType(), scene);
        }
        scene = null;
    }
}
