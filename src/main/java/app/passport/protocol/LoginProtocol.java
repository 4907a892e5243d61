package app.passport.protocol;

import app.passport.request.LoginRequest;
import app.passport.response.PhoneCodeSendResponse;
import app.scene.packet.ScenePacket;
import net.bravotix.RequestResponse;
import net.response.BaseResponse;

/**
 * Pairs LoginRequest with PhoneCodeSendResponse under op 8706.
 */
public class LoginProtocol extends RequestResponse {
    public LoginRequest request = new LoginRequest();
    public PhoneCodeSendResponse response = new PhoneCodeSendResponse();

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public PhoneCodeSendResponse getResponse() {
        return response;
    }

    @Override
    public int getOP() {
        return 8706;
    }

    @Override
    public String getUri() {
        return null;
    }
}
