/*
 * Binds LiveUserInfoRequest and UserInfoResponseHandler to op 4614, with the build methods
 * returning the instances created with the task.
 */
package app.live.emotions.task;

import live.emotion.protocol.UserInfoResponseHandler;
import app.live.emotions.request.LiveUserInfoRequest;
import app.scene.packet.ScenePacket;
import net.response.BaseResponse;
import net.bravotix.RequestResponse;

public class LiveUserInfoTask extends RequestResponse {

    public LiveUserInfoRequest request = new LiveUserInfoRequest();
    /**
     * getResponse is not narrowed here, so LiveUserInfoScene and BubbleEffectModel cast to
     * UserInfoResponseHandler themselves.
     */
    public UserInfoResponseHandler response = new UserInfoResponseHandler();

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
    public int getOP() {
        // BubbleEffectModel registers its listener under this same literal.
        return 4614;
    }

    @Override
    public int reqRespFlag() {
        return 1;
    }
}
