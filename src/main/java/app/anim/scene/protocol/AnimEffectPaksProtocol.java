/*
 * Pairs one request object and one response object for the effect package call; both are created
 * once in the constructor and returned by every build call. It reports operation 0x301, request
 * flag 0x1 and no URI.
 */
package app.anim.scene.protocol;

import app.anim.scene.request.AnimEffectPaksRequest;
import app.anim.scene.response.AnimEffectPaksResponse;
import app.scene.packet.ScenePacket;
import net.response.BaseResponse;
import net.bravotix.RequestResponse;

public class AnimEffectPaksProtocol extends RequestResponse {

    public AnimEffectPaksRequest requestBody;

    public AnimEffectPaksResponse responseBody;

    public AnimEffectPaksProtocol() {
        requestBody = new AnimEffectPaksRequest();
        responseBody = new AnimEffectPaksResponse();
    }

    @Override
    public ScenePacket buildRequest() {
        return this.requestBody;
    }

    @Override
    public BaseResponse buildResponse() {
        return this.responseBody;
    }

    @Override
    public String getUri() {
        return null;
    }

    @Override
    public int getOP() {
        return 0x301;
    }

    @Override
    public int reqRespFlag() {
        return 0x1;
    }
}
