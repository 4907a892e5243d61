package app.platform.common.authentication.network.request;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import app.scene.packet.ScenePacket;
import net.bravotix.RequestResponse;
import net.response.BaseResponse;

/**
 * Pairs the packet of one verify request with the parser of its reply under the request's op.
 */
public class VerifyReqResp<T extends MessageLite> extends RequestResponse {
    public final int op;
    public final ScenePacket request;
    public final VerifyResponse<T> response;

    public VerifyReqResp(int op, ScenePacket request, Parser<T> parser) {
        this.op = op;
        this.request = request;
        this.response = new VerifyResponse<>(parser);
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
    public VerifyResponse<T> getResponse() {
        return response;
    }

    @Override
    public int getOP() {
        return op;
    }

    @Override
    public String getUri() {
        return null;
    }
}
