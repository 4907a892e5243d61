package app.passport.protocol;

import app.passport.request.PhoneCountryCodeRequest;
import app.passport.response.PhoneCountryCodeResponse;
import app.scene.packet.ScenePacket;
import net.bravotix.RequestResponse;
import net.response.BaseResponse;

/**
 * Pairs PhoneCountryCodeRequest with PhoneCountryCodeResponse under op 8705.
 */
public class PhoneCountryCodeProtocol extends RequestResponse {
    public PhoneCountryCodeRequest request = new PhoneCountryCodeRequest();
    public PhoneCountryCodeResponse response = new PhoneCountryCodeResponse();

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public PhoneCountryCodeResponse getResponse() {
        return response;
    }

    @Override
    public int getOP() {
        return 8705;
    }

    @Override
    public String getUri() {
        return null;
    }
}
