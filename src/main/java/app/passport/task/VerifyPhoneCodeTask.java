/*
 * Runs one check of a phone verification code. doRequest copies phone number, code and country
 * code into the protocol's request and dispatches it with this task as the response handler.
 * onResponse reports the error values and this task to the scene callback, ignoring type and resp.
 */
package app.passport.task;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import app.passport.protocol.VerifyPhoneCodeProtocol;
import app.passport.request.VerifyPhoneCodeRequest;
import net.bravotix.SceneTask;

/**
 * 验证手机验证码
 */
public class VerifyPhoneCodeTask extends SceneTask implements ResponseHandle {
    public VerifyPhoneCodeProtocol protocol = new VerifyPhoneCodeProtocol();
    public String phoneNumber, code, countryCode;

    /**
     * Parameter order is phone, code, country code. All three are Strings, so a swap is not caught
     * by the compiler.
     */
    public VerifyPhoneCodeTask(String phoneNumber, String code, String countryCode) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.countryCode = countryCode;
    }

    @Override
    public int getType() {
        return protocol.getOP();
    }

    @Override
    public int doRequest() {
        VerifyPhoneCodeRequest request = (VerifyPhoneCodeRequest) protocol.getRequest();
        request.phoneNumber = phoneNumber;
        request.code = code;
        request.countryCode = countryCode;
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
