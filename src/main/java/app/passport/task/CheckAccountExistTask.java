/*
 * Runs one account-existence check for an account and password. doRequest fills the protocol's
 * request with both values and dispatches it with this task as the response handler. onResponse
 * reports the error values and this task to the scene callback.
 */
package app.passport.task;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import app.passport.protocol.CheckAccountExistProtocol;
import app.passport.request.CheckAccountExistRequest;
import net.bravotix.SceneTask;

/**
 * 验证用户账号是否存在
 */
public class CheckAccountExistTask extends SceneTask implements ResponseHandle {
    public CheckAccountExistProtocol protocol = new CheckAccountExistProtocol();
    public String account, password;

    public CheckAccountExistTask(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public int getType() {
        return protocol.getOP();
    }

    @Override
    public int doRequest() {
        // Fields are written at request time, so changing account or password before doRequest
        // changes what is sent.
        CheckAccountExistRequest request = (CheckAccountExistRequest) protocol.getRequest();
        request.account = account;
        request.password = password;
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
