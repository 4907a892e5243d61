/*
 * Pairs the send-comment request with its response parser for the network task. buildRequest and
 * buildResponse return the same field instances on every call, and get exposes the parser's
 * response field. The task uses operation code 4885, no URI, and request/response flag 0.
 */
package h.d0.live.comments.task;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import h.d0.live.comments.request.FChannelCommentRequest;
import app.live.comment.response.FChannelCommentResponseParser;

import app.live.result.ResultProvider;

import net.bravotix.RequestResponse;
import app.scene.packet.ScenePacket;
import net.response.BaseResponse;

public class FChannelCommentTask extends RequestResponse implements ResultProvider {
    public FChannelCommentRequest request = new FChannelCommentRequest();
    public FChannelCommentResponseParser response = new FChannelCommentResponseParser();

    @Override
    public ScenePacket buildRequest() {
        return this.request;
    }

    @Override
    public BaseResponse buildResponse() {
        return this.response;
    }

    @Override
    public LZLiveBusinessPtlbuf.ResponseLiveFChannelComment get() {
        // Reads the parser's field directly, so it reflects whatever the parser last stored.
        return this.response.response;
    }

    @Override
    public int getOP() {
        return 4885;
    }

    @Override
    public String getUri() {
        return null;
    }

    @Override
    public int reqRespFlag() {
        return 0;
    }
}
