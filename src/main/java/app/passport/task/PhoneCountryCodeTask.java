/*
 * Runs one phone country-code lookup for a locale string. doRequest puts the locale into the
 * protocol's request and dispatches it with this task as the response handler. onResponse reports
 * the error values to the scene callback, ignoring type and resp.
 */
package app.passport.task;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import app.passport.protocol.PhoneCountryCodeProtocol;
import app.passport.request.PhoneCountryCodeRequest;
import net.bravotix.SceneTask;

/**
 * 获取手机区号
 */
public class PhoneCountryCodeTask extends SceneTask implements ResponseHandle {
    public PhoneCountryCodeProtocol protocol = new PhoneCountryCodeProtocol();
    public String locale;

    public PhoneCountryCodeTask(String locale) {
        this.locale = locale;
    }

    @Override
    public int getType() {
        return protocol.getOP();
    }

    @Override
    public int doRequest() {
        PhoneCountryCodeRequest request = (PhoneCountryCodeRequest) protocol.getRequest();
        request.locale = locale;
        return dispatch(protocol, this);
    }

    @Override
    public long getTimeout() {
        // This is the same timeout value used by the other passport tasks here.
        return 120000L;
    }

    @Override
    public void onResponse(int type, int errType, int errCode, String errMsg, ITReqResp resp) {
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }
}
