/*
 * Pairs an EmptyPollRequest with an FChannelPushParser under a fixed opcode, so a request sent
 * through it has no body and its reply is parsed as an fChannel push. Both packets are created
 * once in the constructor, and buildRequest and buildResponse return those same instances on every
 * call.
 */
package live.gift.poll;

import app.scene.packet.ScenePacket;
import net.response.BaseResponse;
import net.bravotix.RequestResponse;

public class GiftPollingProtocol extends RequestResponse {
    public EmptyPollRequest request;
    public FChannelPushParser response;

    public GiftPollingProtocol() {
        this.request = new EmptyPollRequest();
        this.response = new FChannelPushParser();
    }

    @Override
    public ScenePacket buildRequest() {
        return this.request;
    }

    @Override
    public BaseResponse buildResponse() {
        return this.response;
    }

    @Override
    public int getOP() {
        return 4879;
    }


    @Override
    public int reqRespFlag() {
        return 1;
    }

    @Override
    public String getUri() {
        return null;
    }
}
