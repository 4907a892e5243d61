/*
 * Pairs the latest-comments request with its parser, returning the same instances from
 * buildRequest and buildResponse on each call. It uses operation code 4618, no URI, and
 * request/response flag 1. getResponse narrows the stored response so that LatestCommentsScene can
 * read its message.
 */
package h.d0.live.comments.task;

import h.d0.live.comments.request.LatestCommentsRequest;
import app.live.comment.response.LatestCommentsResponseParser;

import net.bravotix.RequestResponse;
import app.scene.packet.ScenePacket;
import net.response.BaseResponse;

public class LatestCommentsTask extends RequestResponse {
    public LatestCommentsRequest request = new LatestCommentsRequest();
    public LatestCommentsResponseParser response = new LatestCommentsResponseParser();

    @Override
    public ScenePacket buildRequest() {
        return this.request;
    }

    @Override
    public BaseResponse buildResponse() {
        return this.response;
    }

    @Override
    public LatestCommentsResponseParser getResponse() {
        // The cast assumes the superclass holds a LatestCommentsResponseParser, which is what
        // buildResponse supplies.
        return (LatestCommentsResponseParser) super.getResponse();
    }

    @Override
    public int getOP() {
        return 4618;
    }

    @Override
    public String getUri() {
        return null;
    }

    @Override
    public int reqRespFlag() {
        return 1;
    }
}
