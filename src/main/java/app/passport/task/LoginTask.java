/*
 * Runs one login request carrying account, password, device id and token. doRequest copies the
 * four strings into the protocol's request and dispatches it with this task as the response
 * handler. onResponse reports the error values and this task to the scene callback.
 */
package app.passport.task;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import app.passport.protocol.LoginProtocol;
import app.passport.request.LoginRequest;
import net.bravotix.SceneTask;

/**
 * 用户登录
 */
public class LoginTask extends SceneTask implements ResponseHandle {
    public LoginProtocol protocol = new LoginProtocol();
    public String account, password, deviceId, token;

    /**
     * All four parameters are Strings, so their order is checked only by position: account,
     * password, deviceId, token.
     */
    public LoginTask(String account, String password, String deviceId, String token) {
        this.account = account;
        this.password = password;
        this.deviceId = deviceId;
        this.token = token;
    }

    @Override
    public int getType() {
        return protocol.getOP();
    }

    @Override
    public int doRequest() {
        LoginRequest request = (LoginRequest) protocol.getRequest();
        request.account = account;
        request.password = password;
        request.deviceId = deviceId;
        request.token = token;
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
