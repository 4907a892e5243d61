package app.passport.protocol;

import app.passport.request.VerifyPhoneCodeRequest;
import app.passport.response.VerifyPhoneCodeResponse;
import app.scene.packet.ScenePacket;
import net.bravotix.RequestResponse;
import net.response.BaseResponse;

/**
 * Pairs VerifyPhoneCodeRequest with VerifyPhoneCodeResponse under op 8712.
 */
public class VerifyPhoneCodeProtocol extends RequestResponse {
    public VerifyPhoneCodeRequest request = new VerifyPhoneCodeRequest();
    public VerifyPhoneCodeResponse response = new VerifyPhoneCodeResponse();

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public VerifyPhoneCodeResponse getResponse() {
        return response;
    }

    @Override
    public int getOP() {
        return 8712;
    }

    @Override
    public String getUri() {
        return null;
    }
}
