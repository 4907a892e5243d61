/*
 * Sends a comment to a channel through SendCommentScene and reports the outcome to a Boolean
 * callback. Both methods take the same path: ProtocolRequests.requestProtocol dispatches the
 * scene, and onSceneStart turns a missing task or response into an error or else emits the scene's
 * comment response. The chain subscribes on the io scheduler and observes on the main thread. The
 * two methods differ only in whether liveId is passed to the scene.
 */
package app.live.comment.model;

import com.alletec.redmarch.live.common.network.SceneFailError;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.live.callback.Callback;
import live.comment.model.LiveComment;
import h.d0.live.comments.scene.SendCommentScene;
import live.fchannel.base.BaseModel;
import live.fchannel.base.BaseObserver;
import live.fchannel.FChannelSession;
import live.scene.callback.BaseSceneCallback;
import app.live.util.ProtocolRequests;
import io.reactivex.ObservableEmitter;

public class LiveFChannelCommentModel extends BaseModel {

    public FChannelSession state =
            FChannelSession.getInstance();

    /**
     * In this chain the listener is called only from onSuccess: true for rcode 0, false for any
     * other rcode.
     */
    public void requestFChannelCommentWithStatus(long fChannelId,
                                                 LiveComment liveComment,
                                                 long liveId,
                                                 final Callback<Boolean> listener) {
        ProtocolRequests.requestProtocol(this, new SendCommentScene(fChannelId, liveComment, liveId), new BaseSceneCallback<SendCommentScene,
                LZLiveBusinessPtlbuf.ResponseLiveFChannelComment>() {
            @Override
            public void onSceneStart(ObservableEmitter<LZLiveBusinessPtlbuf.ResponseLiveFChannelComment> emitter, SendCommentScene scene) {

                // A null task or response becomes a SceneFailError, so onSuccess runs only when a
                // response was present.
                if (scene.task == null || scene.task.getResponse() == null) {
                    // 返回信息异常
                    emitter.onError(new SceneFailError("rquestLiveFChannelComment ResponseLiveFChannelComment response null"));
                    return;
                }
                emitter.onNext(scene.getComment());
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelComment>(this) {
            @Override
            public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelComment response) {
                // Example: rcode 0 calls listener.onResult(true), and rcode 3 calls
                // listener.onResult(false).
                if (response.getRcode() == 0) {
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }
        });
    }

    /**
     * Works like requestFChannelCommentWithStatus, except that the scene is built without a live
     * id.
     */
    public void requestFChannelComment(long fChannelId,
                                       LiveComment liveComment,
                                       final Callback<Boolean> listener) {
        ProtocolRequests.requestProtocol(this, new SendCommentScene(fChannelId, liveComment), new BaseSceneCallback<SendCommentScene,
                LZLiveBusinessPtlbuf.ResponseLiveFChannelComment>() {
            @Override
            public void onSceneStart(ObservableEmitter<LZLiveBusinessPtlbuf.ResponseLiveFChannelComment> emitter, SendCommentScene scene) {

                // Same guard as in requestFChannelCommentWithStatus: an absent task or response
                // sends an error down the stream instead of emitting.
                if (scene.task == null || scene.task.getResponse() == null) {
                    // 返回信息异常
                    emitter.onError(new SceneFailError("rquestLiveFChannelComment ResponseLiveFChannelComment response null"));
                    return;
                }
                emitter.onNext(scene.getComment());
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelComment>(this) {
            @Override
            public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelComment response) {
                // Only rcode 0 counts as success; an error emitted earlier goes to BaseObserver
                // and never reaches this method.
                if (response.getRcode() == 0) {
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }
        });
    }
}
