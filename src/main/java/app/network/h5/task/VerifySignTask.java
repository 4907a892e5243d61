/*
 * Request/response pair for the verify-sign operation, reporting OP_H5_VERIFY_SIGN (771), a null
 * uri and flag 1. The constructor creates one request and one response that buildRequest and
 * buildResponse return on every call.
 */
package app.network.h5.task;

import net.response.BaseResponse;

import net.bravotix.RequestResponse;

import net.response.BaseResponse;

import app.scene.packet.ScenePacket;

import app.network.h5.OpCodes;
import app.network.h5.request.VerifySignRequest;
import app.network.h5.response.VerifySignResponse;

public class VerifySignTask extends RequestResponse {
    public VerifySignRequest request;
    public VerifySignResponse response;

    public VerifySignTask() {
        request = new VerifySignRequest();
        response = new VerifySignResponse();
    }

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public VerifySignResponse getResponse() {
        // Narrows the base getResponse result to VerifySignResponse by a cast; any other response
        // type there would throw ClassCastException.
        return (VerifySignResponse) super.getResponse();
    }

    @Override
    public String getUri() {
        return null;
    }

    @Override
    public int reqRespFlag() {
        return 1;
    }

    @Override
    public int getOP() {
        return OpCodes.OP_H5_VERIFY_SIGN;
    }
}
