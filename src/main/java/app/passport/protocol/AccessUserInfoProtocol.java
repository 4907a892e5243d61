package app.passport.protocol;

import app.passport.request.AccessUserInfoRequest;
import app.passport.response.AccessUserInfoResponse;
import app.scene.packet.ScenePacket;
import net.bravotix.RequestResponse;
import net.response.BaseResponse;

/**
 * Pairs AccessUserInfoRequest with AccessUserInfoResponse under op 8709.
 */
public class AccessUserInfoProtocol extends RequestResponse {
    public AccessUserInfoRequest request = new AccessUserInfoRequest();
    public AccessUserInfoResponse response = new AccessUserInfoResponse();

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public AccessUserInfoResponse getResponse() {
        return response;
    }

    @Override
    public int getOP() {
        return 8709;
    }

    @Override
    public String getUri() {
        return null;
    }
}
