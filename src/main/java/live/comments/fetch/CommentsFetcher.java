/*
 * Requests one batch of live-broadcast comments and delivers it through an observable. Each
 * subscription cancels the previous CommentsScene, creates a new one for the given live id and
 * performance id, registers a one-shot listener for op 4642, then sends the scene. The listener
 * emits the response only when the scene succeeded and the response carries an rcode, completes
 * the stream in every case, and then unregisters itself.
 */
package live.comments.fetch;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.live.callback.BaseObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import live.broadcast.contract.BroadcastContract;
import live.comments.scene.CommentsScene;
import live.fchannel.base.BaseModel;
import app.base.PollingScene;
import net.torranor.NetConfig;
import net.bravotix.SceneTask;

public class CommentsFetcher extends BaseModel implements BroadcastContract.BroadcastPresenterView {

    /**
     * Holds the most recent scene so the next request can cancel it before replacing it.
     */
    public CommentsScene mScene;

    @Override
    public void requestComments(long liveId, String performanceId, final BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments> observer) {
        execute(Observable.create(new ObservableOnSubscribe<LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments> emitter) throws Exception {
                // Cancels the scene from the previous request before the field is overwritten and
                // that reference is lost.
                cancel(mScene);
                mScene = new CommentsScene(liveId, performanceId);
                NetConfig.getDispatcher().addListener(4642, new PollingScene(mScene, CommentsFetcher.this) {

                    @Override
                    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask sceneTask) {
                        super.onSceneEnd(errType, errCode, errMsg, sceneTask);
                        if (isSuccess(errType, errCode, sceneTask)) {
                            CommentsScene scene = (CommentsScene) sceneTask;
                            // The scene's protocol holds the parsed response; data stays null if
                            // the body could not be parsed, which the null check below handles.
                            LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments result = scene.protocol.getResponse().data;
                            if (result != null && result.hasRcode()) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            } else {
                                emitter.onComplete();
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                emitter.onComplete();
                            }
                        }
                        // Removing the listener after its first end event stops one listener per
                        // poll from accumulating on the dispatcher.
                        NetConfig.getDispatcher().removeListener(4642, this);
                    }
                });
                NetConfig.getDispatcher().send(mScene);
            }

        }), observer);
    }


}
