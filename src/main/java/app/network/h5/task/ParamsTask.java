/*
 * Request/response pair for the params operation: one ParamsRequest and one ParamsResponse are
 * created in the constructor, so every buildRequest and buildResponse call hands out those same
 * instances. It reports OP_H5_PARAMS (20), a null uri and flag 0.
 */
package app.network.h5.task;

import net.response.BaseResponse;

import net.bravotix.RequestResponse;

import net.response.BaseResponse;

import app.scene.packet.ScenePacket;

import app.network.h5.OpCodes;
import app.network.h5.request.ParamsRequest;
import app.network.h5.response.ParamsResponse;

public class ParamsTask extends RequestResponse {
    public ParamsRequest request;
    public ParamsResponse response;

    public ParamsTask() {
        request = new ParamsRequest();
        response = new ParamsResponse();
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
    public String getUri() {
        return null;
    }

    @Override
    public int reqRespFlag() {
        return 0;
    }

    @Override
    public int getOP() {
        return OpCodes.OP_H5_PARAMS;
    }
}
