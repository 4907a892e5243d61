/*
 * Scene request that sends a GiftPollingProtocol through dispatch, with this object as the
 * response handler. Its type is the held request's opcode, getResponse reads that request's parsed
 * reply, and every response, error or not, is forwarded unchanged to the callback's onSceneEnd.
 */
package live.gift.poll;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import net.response.BaseResponse;
import net.bravotix.SceneRequest;

public class GiftPollingRequest extends SceneRequest implements ResponseHandle {

    public GiftPollingRequest() {
        super(new GiftPollingProtocol());
    }

    @Override
    public int doRequest() {
        EmptyPollRequest requestBody = (EmptyPollRequest) request.getRequest();
        return dispatch(request, this);
    }

    @Override
    public int getType() {
        return request.getOP();
    }

    @Override
    public void onResponse(int op, int errType, int errCode, String errMessage, ITReqResp request) {
        callback.onSceneEnd(errType, errCode, errMessage, this);
    }

    @Override
    public BaseResponse getResponse() {
        return request.getResponse();
    }
}
