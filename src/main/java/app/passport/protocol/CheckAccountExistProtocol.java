package app.passport.protocol;

import app.passport.request.CheckAccountExistRequest;
import app.passport.response.CheckAccountExistResponse;
import app.scene.packet.ScenePacket;
import net.bravotix.RequestResponse;
import net.response.BaseResponse;

/**
 * Pairs CheckAccountExistRequest with CheckAccountExistResponse under op 8711.
 */
public class CheckAccountExistProtocol extends RequestResponse {
    public CheckAccountExistRequest request = new CheckAccountExistRequest();
    public CheckAccountExistResponse response = new CheckAccountExistResponse();

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public CheckAccountExistResponse getResponse() {
        return response;
    }

    @Override
    public int getOP() {
        return 8711;
    }

    @Override
    public String getUri() {
        return null;
    }
}
