package app.passport.protocol;

import app.passport.request.BindPlatformRequest;
import app.passport.response.LoginResponse;
import app.scene.packet.ScenePacket;
import net.bravotix.RequestResponse;
import net.response.BaseResponse;

/**
 * Pairs BindPlatformRequest with LoginResponse under op 8707.
 */
public class BindPlatformProtocol extends RequestResponse {
    public BindPlatformRequest request = new BindPlatformRequest();
    public LoginResponse response = new LoginResponse();

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public LoginResponse getResponse() {
        return response;
    }

    @Override
    public int getOP() {
        return 8707;
    }

    @Override
    public String getUri() {
        return null;
    }
}
