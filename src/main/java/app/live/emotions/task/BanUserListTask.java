/*
 * Binds the ban-user-list request and response handler to op 4640. buildRequest and buildResponse
 * return the instances created with the task, and getResponse narrows the inherited response to
 * BanUserListResponseHandler.
 */
package app.live.emotions.task;

import live.emotion.protocol.BanUserListResponseHandler;
import app.live.emotions.request.BanUserListRequest;
import app.scene.packet.ScenePacket;
import net.response.BaseResponse;
import net.bravotix.RequestResponse;

public class BanUserListTask extends RequestResponse {
    public BanUserListRequest request = new BanUserListRequest();
    public BanUserListResponseHandler response = new BanUserListResponseHandler();

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public BanUserListResponseHandler getResponse() {
        return (BanUserListResponseHandler) super.getResponse();
    }

    @Override
    public int getOP() {
        return 4640;
    }

    @Override
    public String getUri() {
        return null;
    }

    @Override
    public int reqRespFlag() {
        // This flag is 0 here, while LiveEmotionsTask and LiveUserInfoTask return 1.
        return 0;
    }
}
