/*
 * Binds the emotions request and EmotionsResponseHandler to op 4625. The build methods return the
 * instances created with the task, and getResponse narrows the inherited response so
 * LiveEmotionsModel reads its response field without a cast.
 */
package app.live.emotions.task;

import live.emotion.protocol.EmotionsResponseHandler;
import app.live.emotions.request.LiveEmotionsRequest;
import app.scene.packet.ScenePacket;
import net.response.BaseResponse;
import net.bravotix.RequestResponse;

public class LiveEmotionsTask extends RequestResponse {
    public LiveEmotionsRequest request = new LiveEmotionsRequest();
    public EmotionsResponseHandler response = new EmotionsResponseHandler();

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

    @Override
    public EmotionsResponseHandler getResponse() {
        return (EmotionsResponseHandler) super.getResponse();
    }

    @Override
    public int getOP() {
        // LiveEmotionsScene reports this value as its type.
        return 4625;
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
