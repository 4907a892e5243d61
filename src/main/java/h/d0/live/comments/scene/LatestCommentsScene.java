/*
 * Fetches the latest comments of a live room. The constructor stores the live id, cursor and
 * limit, and doRequest copies them into the task's request together with the session's channel id
 * before dispatching. onResponse passes the outcome to the callback unchanged. After that,
 * buildResult and getRequestInterval read the parsed response held by the same task, and both
 * return an empty value while there is none.
 */
package h.d0.live.comments.scene;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.comment.model.CommentsWrapper;
import live.comment.model.LiveCommentsResponse;
import live.fchannel.FChannelSession;

import h.d0.live.comments.request.LatestCommentsRequest;
import h.d0.live.comments.task.LatestCommentsTask;

import net.bravotix.SceneTask;

public class LatestCommentsScene extends SceneTask implements ResponseHandle {
    public static final int DEFAULT_LIMIT = 25;
    public static final int FLAG_EIGHT = 8;
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_SIXTEEN = 16;
    public static final int FLAG_TWO = 2;
    public static final String TAG = "FChannelITLiveLatestCommentsScene";
    public static final int TIMEOUT_MS = 8000;
    public String cursor;
    public int limit;
    public long liveId;
    /**
     * Session singleton captured when the scene is created; doRequest reads its channel id.
     */
    public FChannelSession session = FChannelSession.getInstance();
    public LatestCommentsTask task = new LatestCommentsTask();

    public LatestCommentsScene(long liveId, String cursor, int limit) {
        this.liveId = liveId;
        this.cursor = cursor;
        this.limit = limit;
    }

    /**
     * Null when there is no response yet or it has no wrapper; otherwise the wrapper is parsed for
     * this scene's live id.
     */
    public LiveCommentsResponse buildResult() {
        LZLiveBusinessPtlbuf.ResponseLiveLatestComments comments = getComments();
        if (comments == null || !comments.hasWrapper()) {
            return null;
        }
        return new CommentsWrapper(comments.getWrapper()).parseComments(this.liveId);
    }

    @Override
    public int doRequest() {
        // Logging only; it reads session state without changing it.
        Logz.tag(TAG).info("dispatch mSession.hasHost() : " + this.session.isLocked() + " mSession.isChannel() : " + this.session.isEnabled() + " mSession.isEightMicType()： " + this.session.isStatusReady());
        LatestCommentsRequest latestCommentsRequest = (LatestCommentsRequest) this.task.getRequest();
        // The request's userId receives the session's channel id.
        latestCommentsRequest.userId = this.session.getChannelId();
        latestCommentsRequest.cursor = this.cursor;
        latestCommentsRequest.limit = this.limit;
        return dispatch(this.task, this);
    }

    public LZLiveBusinessPtlbuf.ResponseLiveLatestComments getComments() {
        // Null until the task holds a parsed response.
        return this.task.getResponse() != null ? this.task.getResponse().response : null;
    }

    public int getRequestInterval() {
        // Zero when there is no response; otherwise the interval reported by the server.
        if (getComments() != null) {
            return getComments().getRequestInterval();
        }
        return 0;
    }

    @Override
    public int getType() {
        // The scene type is the task's operation code, 4618.
        return this.task.getOP();
    }

    @Override
    public void onResponse(int taskId, int errType, int errCode, String errMsg, ITReqResp reqResp) {
        // Errors are not inspected here, so callers should check errType before calling
        // buildResult.
        this.callback.onSceneEnd(errType, errCode, errMsg, this);
    }

    public long getLiveId() {
        return this.liveId;
    }

    @Override
    public long getTimeout() {
        // Same value as TIMEOUT_MS.
        return 8000;
    }
}
