/*
 * Sends a params request and, on success, stores the returned token in the current session. The
 * constructor creates the scene's own ParamsTask; doRequest copies params into that task's request
 * and dispatches it with the scene as response handler, and onResponse ends the scene through the
 * callback.
 */
package app.network.h5.scene;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;

import util.log.Logger2;

import app.runtime.core.SessionManager;

import net.bravotix.SceneTask;

import app.network.h5.request.ParamsRequest;
import app.network.h5.response.ParamsResponse;
import app.network.h5.task.ParamsTask;

public class ParamsScene extends SceneTask implements ResponseHandle {
    public ParamsTask task;
    public String params;

    public ParamsScene(String params) {
        task = new ParamsTask();
        this.params = params;
    }

    @Override
    public int doRequest() {
        ParamsRequest request = (ParamsRequest) task.getRequest();
        request.params = params;
        return dispatch(task, this);
    }

    @Override
    public int getType() {
        return task.getOP();
    }

    @Override
    public void onResponse(int taskId, int errType, int errCode, String errMsg, ITReqResp itReqResp) {
        Logger2.debug("ITRequestH5ParamsScene errType=%s,errCode=%s", errType, errCode);
        if (errType == 0 && itReqResp != null) {
            LZUserCommonPtlbuf.ResponseH5Params response = ((ParamsResponse) itReqResp.getResponse()).response;
            // The response field stays null when parsing failed, so only a parsed reply with rcode
            // 0 replaces the session token; every outcome still reaches onSceneEnd.
            if (response != null && response.getRcode() == 0) {
                SessionManager.INSTANCE.getSession().setToken(response.getToken());
            }
        }
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }

    public String getParams() {
        return params;
    }
}
