/*
 * Fetches the latest comments of the current live through the network dispatcher, keeping one
 * request in flight at a time. Each subscription to loadImageComments builds a LatestCommentsScene
 * that carries the last performanceId. requestComments cancels and unregisters the previous scene
 * and listener, then registers a new listener under 4618 and sends. When that exact scene ends,
 * the listener emits at most one LiveCommentsResponse and stores the new performanceId. Unless the
 * response is dropped for a different live id, it also passes the scene's request interval to the
 * callbacks added by queryImageCount. reset clears this carried state, and onDestroy unregisters
 * the listener.
 */
package app.live.comment.model;

import util.log.Logger2;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.util.NetworkErrorUtils;
import app.live.callback.Callback;
import live.comment.model.LiveCommentsResponse;
import live.chat.contract.ChatImageContract;
import h.d0.live.comments.scene.LatestCommentsScene;
import live.fchannel.base.BaseModel;
import app.base.PollingScene;
import live.fchannel.FChannelSession;
import util.log.Logger2;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class LiveMainCommentModel extends BaseModel implements ChatImageContract.ImageResourceSource {

    /**
     * Appending this lets log lines tell instances apart.
     */
    public final String TAG = "LiveMainCommentModel " + this;
    public LatestCommentsScene pendingRequest;
    public SceneCallback listener;
    /**
     * Carried from one response into the next scene; null at the start and after reset.
     */
    public String performanceId = null;
    public FChannelSession state =
            FChannelSession.getInstance();

    /**
     * Callbacks stay until reset; a callback added twice fires twice per scene.
     */
    public List<Callback<Integer>> listeners = new ArrayList<>();
    public boolean suspended;

    private void requestComments(LatestCommentsScene scene, ObservableEmitter<LiveCommentsResponse> emitter) {
        // Keeps a single scene and listener in flight: the previous ones are cancelled and removed
        // before they are replaced.
        if (pendingRequest != null) {
            NetConfig.getDispatcher().cancel(pendingRequest);
        }
        if (listener != null) {
            NetConfig.getDispatcher().removeListener(4618, listener);
        }
        pendingRequest = scene;
        listener = new PollingScene(scene, this) {
            @Override
            public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask sceneTask) {
                // super runs for every scene that ends, before the filter below.
                super.onSceneEnd(errType, errCode, errMsg, sceneTask);
                // The listener is registered under an operation code rather than for one scene. It
                // can therefore see other scenes end; those are ignored.
                if (sceneTask == scene) {
                    // When the session is disabled, a response for a different live id is ignored.
                    // The listener is removed and the emitter completes without items.
                    if (!state.isEnabled() && ((LatestCommentsScene) sceneTask).getLiveId() != LiveMainCommentModel.this.getLiveId()) {
                        NetConfig.getDispatcher().removeListener(4618, this);
                        emitter.onComplete();
                        return;
                    }
                    // 4618: operation code the latest-comments scene is dispatched under
                    NetConfig.getDispatcher().removeListener(4618, this);
                    // When isRetryableError accepts the errType/errCode pair, the response is
                    // read; otherwise the case is logged and the emitter completes without an
                    // item.
                    if (NetworkErrorUtils.isRetryableError(errType, errCode)) {
                        LZLiveBusinessPtlbuf.ResponseLiveLatestComments comments = scene.getComments();
                        if (comments != null && comments.hasPerformanceId()) {
                            performanceId = comments.getPerformanceId();
                        }
                        LiveCommentsResponse response = scene.buildResult();
                        // A null built result still completes, so subscribers get no item rather
                        // than an error.
                        if (response != null) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        } else {
                            emitter.onComplete();
                        }
                    } else {
                        Logger2.log("%s requestComments comments = null", TAG);
                        emitter.onComplete();
                    }
                    // The interval is sent out after both branches above, but not after the early
                    // return for a mismatched live id.
                    int delay = scene.getRequestInterval();
                    for (Callback<Integer> l : listeners) {
                        l.onResult(delay);
                    }
                } else {
                    // Scenes other than this one are ignored.
                }
            }
        };
        // The listener is registered before send so that it is in place when the scene ends.
        NetConfig.getDispatcher().addListener(4618, listener);
        NetConfig.getDispatcher().send(scene);
    }

    @Override
    public void queryImageCount(Callback<Integer> callback) {
        listeners.add(callback);
    }

    @Override
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    @Override
    public Observable<LiveCommentsResponse> loadImageComments(int imageId) {
        // The flag is read when loadImageComments is called, so suspending after the Observable is
        // built does not stop its request.
        if (suspended) {
            return Observable.empty();
        }
        return Observable.create(new ObservableOnSubscribe<LiveCommentsResponse>() {
            @Override
            public void subscribe(ObservableEmitter<LiveCommentsResponse> emitter) throws Exception {
                // The scene is built when a subscriber arrives, so the live id and performanceId
                // are read at that point, and each subscription sends a new request.
                requestComments(new LatestCommentsScene(getLiveId(), performanceId, imageId), emitter);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the listener is unregistered here; pendingRequest is cancelled in reset.
        if (listener != null) {
            NetConfig.getDispatcher().removeListener(4618, listener);
            listener = null;
        }
    }

    @Override
    public void reset() {
        // The next scene then starts without a performanceId.
        performanceId = null;
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (listeners != null) {
            listeners.clear();
        }
    }
}
