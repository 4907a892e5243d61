/*
 * Fetches the logged-in user's live profile for the current room, caches it in LiveUserCache and
 * logs its bubble effect id. loadBubbleEffect reads the session on the io scheduler and switches
 * to the main thread. It then registers a one-shot listener for op 4614 with the shared
 * dispatcher, and only after that submits a LiveUserInfoScene.
 */
package app.live.emotions.model;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.BaseModel;
import app.base.PollingScene;
import live.emotion.model.LiveUserCache;
import live.emotion.protocol.UserInfoResponseHandler;
import app.live.emotions.contract.BubbleContract;
import app.live.emotions.scene.LiveUserInfoScene;
import app.model.LiveUser;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import app.util.NetworkErrorUtils;
import net.torranor.NetConfig;
import net.bravotix.SceneTask;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class BubbleEffectModel extends BaseModel implements BubbleContract.BubbleView {


    @Override
    public void loadBubbleEffect() {
        Observable.just("")
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, Long>() {
                    @Override
                    public Long apply(String s) throws Exception {
                        // Runs on the io scheduler chosen by the preceding observeOn, because
                        // Observable.just emits on the subscribing thread.
                        UserSession session = LoginManager.getInstance();
                        if (session != null && session.isLogin()) {
                            return session.getUserId();
                        }
                        // A null session or logged-out user maps to 0, and the consumer below
                        // submits nothing for ids of 0 or less.
                        return 0L;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long userId) throws Exception {
                        if (userId > 0) {
                            final LiveUserInfoScene scene = new LiveUserInfoScene(getLiveId(), userId, null);
                            // The literal 4614 must match LiveUserInfoTask.getOP, which is the
                            // type this scene reports; registering before submit puts the listener
                            // in place before the scene can finish.
                            NetConfig.getDispatcher().register(4614, new PollingScene(scene, BubbleEffectModel.this) {

                                @Override
                                public void onSceneComplete(int errType, int errCode, String errMsg, SceneTask sceneTask) {
                                    super.onSceneComplete(errType, errCode, errMsg, sceneTask);
                                    // The listener removes itself on its first callback, so it
                                    // handles at most one completion.
                                    NetConfig.getDispatcher().unregister(4614, this);
                                    // The identity check skips any other op-4614 scene; the
                                    // response is read only when
                                    // NetworkErrorUtils.isRetryableError returns true for errType
                                    // and errCode.
                                    if (sceneTask == scene && sceneTask.getType() == 4614 && NetworkErrorUtils.isRetryableError(errType, errCode)) {
                                        LZLiveBusinessPtlbuf.ResponseLiveUserInfo response = ((UserInfoResponseHandler) scene.task.getResponse()).response;
                                        // LiveUserInfoScene.onResponse also caches the user under
                                        // this same rcode check.
                                        if (response != null && response.hasRcode() && response.getRcode() == 0) {
                                            LiveUser liveUser = new LiveUser(response.getUser());
                                            Logz.tag("live_icon").debug("server bubbleEffectId=%d;name:%s", liveUser.bubbleEffectId, liveUser.name);
                                            LiveUserCache.getInstance().put(liveUser);
                                        }
                                    }
                                }
                            });
                            NetConfig.getDispatcher().submit(scene);
                        }
                    }
                });
    }
}
