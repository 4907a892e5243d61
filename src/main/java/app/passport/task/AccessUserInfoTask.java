/*
 * Runs one access-user-info request for a user id through the scene framework. doRequest writes
 * userId into the request object the protocol supplies and dispatches it with this task as the
 * response handler. onResponse then reports the error values and this task to the scene callback,
 * ignoring type and resp.
 */
package app.passport.task;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import app.passport.protocol.AccessUserInfoProtocol;
import app.passport.request.AccessUserInfoRequest;
import net.bravotix.SceneTask;

/**
 * 获取个人信息
 */
public class AccessUserInfoTask extends SceneTask implements ResponseHandle {
    public AccessUserInfoProtocol protocol = new AccessUserInfoProtocol();
    public long userId;

    public AccessUserInfoTask(long userId) {
        this.userId = userId;
    }

    @Override
    public int getType() {
        return protocol.getOP();
    }

    @Override
    public int doRequest() {
        AccessUserInfoRequest request = (AccessUserInfoRequest) protocol.getRequest();
        request.userId = userId;
        return dispatch(protocol, this);
    }

    @Override
    public long getTimeout() {
        return 120000L;
    }

    @Override
    public void onResponse(int type, int errType, int errCode, String errMsg, ITReqResp resp) {
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }
}
