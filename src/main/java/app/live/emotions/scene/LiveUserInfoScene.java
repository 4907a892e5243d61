/*
 * Runs one live user info request and caches the returned user. The constructor copies the
 * optional id list. doRequest moves liveId, userId and userIds into the task's request and
 * dispatches with this scene as the response handler. onResponse caches a successful user in
 * LiveUserCache before notifying the callback.
 */
package app.live.emotions.scene;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import live.emotion.model.LiveUserCache;
import live.emotion.protocol.UserInfoResponseHandler;
import app.live.emotions.request.LiveUserInfoRequest;
import app.live.emotions.task.LiveUserInfoTask;
import app.model.LiveUser;
import app.util.NetworkErrorUtils;
import net.bravotix.SceneTask;

import java.util.ArrayList;
import java.util.List;

public class LiveUserInfoScene extends SceneTask implements ResponseHandle {
    public LiveUserInfoTask task = new LiveUserInfoTask();
    //直播间id
    public long liveId;
    public long userId;
    /**
     * Never null: a null constructor argument leaves it empty, and doRequest hands this same list
     * to the request.
     */
    public List<Long> userIds = new ArrayList<>();

    public LiveUserInfoScene(long liveId, long userId, List<Long> userIds) {
        this.userId = userId;
        this.liveId = liveId;
        if (userIds != null) {
            this.userIds.addAll(userIds);
        }
    }

    @Override
    public int getType() {
        // The type is LiveUserInfoTask's op code, 4614, the same op BubbleEffectModel registers
        // for.
        return task.getOP();
    }

    @Override
    public int doRequest() {
        LiveUserInfoRequest request = (LiveUserInfoRequest) task.getRequest();
        request.liveId = liveId;
        request.userId = userId;
        request.userIds = userIds;
        return dispatch(task, this);
    }

    @Override
    public void onResponse(int taskId, int errType, int errCode, String errMsg, ITReqResp itReqResp) {
        // Caching requires NetworkErrorUtils.isRetryableError to return true, rcode 0 and a
        // present user; the callback runs on every path.
        if (NetworkErrorUtils.isRetryableError(errType, errCode)) {
            LZLiveBusinessPtlbuf.ResponseLiveUserInfo response = ((UserInfoResponseHandler) itReqResp.getResponse()).response;
            if (response != null) {
                if (response.hasRcode() && response.getRcode() == 0) {
                    if (response.hasUser()) {
                        LZModelsPtlbuf.liveUser user = response.getUser();
                        if (user != null) {
                            LiveUser liveUser = new LiveUser(user);
                            LiveUserCache.getInstance().put(liveUser);
                        }
                    }
                }
            }
        }
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }

    public LZLiveBusinessPtlbuf.ResponseLiveUserInfo getUserInfoResponse() {
        // Returns null when task is null or its response is not a UserInfoResponseHandler,
        // including a null response, since instanceof is false for null.
        return task != null && task.getResponse() instanceof UserInfoResponseHandler ? ((UserInfoResponseHandler) task.getResponse()).response : null;
    }
}
