/*
 * Binds one CommentsRequest and one CommentsResponse to op 4642, the same op the fetcher listens
 * on, so a scene sends the request and the parsed reply lands in the response object.
 */
package live.comments.protocol;

import live.comments.request.CommentsRequest;
import live.comments.response.CommentsResponse;
import app.scene.packet.ScenePacket;
import net.response.BaseResponse;
import net.bravotix.RequestResponse;

public class CommentsProtocol extends RequestResponse {

    public CommentsRequest request = new CommentsRequest();
    public CommentsResponse response = new CommentsResponse();

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public int getOP() {
        return 4642;
    }

    @Override
    public int reqRespFlag() {
        return 1;
    }

    @Override
    public String getUri() {
        return null;
    }


    @Override
    public CommentsResponse getResponse() {
        // Narrows the type so callers can read the parsed data field without their own cast.
        return (CommentsResponse) super.getResponse();
    }
}
