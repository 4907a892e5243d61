/*
 * Runs one emotions request. The constructor's tag is the performance id, which doRequest copies
 * into the request, and onResponse forwards the outcome to the scene callback without parsing it.
 */
package app.live.emotions.scene;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import util.log.Logger2;
import app.live.emotions.request.LiveEmotionsRequest;
import app.live.emotions.task.LiveEmotionsTask;
import net.bravotix.SceneTask;

public class LiveEmotionsScene extends SceneTask implements ResponseHandle {
    public LiveEmotionsTask task = new LiveEmotionsTask();
    public String tag;

    public LiveEmotionsScene(String tag) {
        this.tag = tag;
        // Logs at construction, so the line appears even if the scene is never dispatched.
        Logger2.debug("ITLiveEmotionsScene === send" + this.tag);
    }

    @Override
    public int getType() {
        // The type is LiveEmotionsTask's op code, 4625.
        return task.getOP();
    }

    @Override
    public int doRequest() {
        ((LiveEmotionsRequest) task.getRequest()).performanceId = tag;
        return dispatch(task, this);
    }

    @Override
    public void onResponse(int taskId, int errType, int errCode, String errMsg, ITReqResp itReqResp) {
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }
}
