package app.passport.protocol;

import app.passport.request.RegisterRequest;
import app.passport.response.RegisterResponse;
import app.scene.packet.ScenePacket;
import net.bravotix.RequestResponse;
import net.response.BaseResponse;

/**
 * Pairs RegisterRequest with RegisterResponse under op 8708.
 */
public class RegisterProtocol extends RequestResponse {
    public RegisterRequest request = new RegisterRequest();
    public RegisterResponse response = new RegisterResponse();

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public RegisterResponse getResponse() {
        return response;
    }

    @Override
    public int getOP() {
        return 8708;
    }

    @Override
    public String getUri() {
        return null;
    }
}
