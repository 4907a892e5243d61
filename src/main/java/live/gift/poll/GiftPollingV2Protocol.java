/*
 * Protocol for gift polling: pairs a GiftPollingRequestBody with a GiftPollingResponseParser, both
 * created once and returned by buildRequest and buildResponse. getOP returns the value of
 * OP_GIFT_POLLING, and getResponse narrows the base class's response to GiftPollingResponseParser
 * so callers can read the parsed reply directly.
 */
package live.gift.poll;

import app.scene.packet.ScenePacket;
import net.response.BaseResponse;
import net.bravotix.RequestResponse;

public class GiftPollingV2Protocol extends RequestResponse {
    public static final int OP_GIFT_POLLING_ALT = 4608;
    public static final int OP_GIFT_POLLING = 4693;
    public GiftPollingRequestBody request;
    public GiftPollingResponseParser response;

    public GiftPollingV2Protocol() {
        this.request = new GiftPollingRequestBody();
        this.response = new GiftPollingResponseParser();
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
        return 4693;
    }


    @Override
    public int reqRespFlag() {
        return 1;
    }

    @Override
    public GiftPollingResponseParser getResponse() {
        return (GiftPollingResponseParser) super.getResponse();
    }

    @Override
    public String getUri() {
        return null;
    }
}
