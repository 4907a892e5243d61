/*
 * Runs one ban-user-list request. doRequest copies roomId and page into the task's request and
 * dispatches with this scene as the response handler, whose onResponse hands the outcome to the
 * scene callback.
 */
package app.live.emotions.scene;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import app.live.emotions.request.BanUserListRequest;
import app.live.emotions.task.BanUserListTask;
import net.bravotix.SceneTask;

public class BanUserListScene extends SceneTask implements ResponseHandle {
    public BanUserListTask task = new BanUserListTask();
    public int page;
    public String roomId;

    public BanUserListScene(String roomId, int page) {
        this.roomId = roomId;
        this.page = page;
    }

    @Override
    public int getType() {
        return task.getOP();
    }

    @Override
    public int doRequest() {
        BanUserListRequest request = (BanUserListRequest) task.getRequest();
        request.page = page;
        request.liveId = roomId;
        return dispatch(task, this);
    }

    @Override
    public void onResponse(int taskId, int errType, int errCode, String errMsg, ITReqResp itReqResp) {
        // Every outcome, success or error, is forwarded unchanged to the callback, with no parsing
        // here.
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }
}
