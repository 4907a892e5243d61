/*
 * One gift-polling round trip for a channel: doRequest copies channelId, pollKey and sequence into
 * the GiftPollingV2Protocol's request body, then dispatches it with this object as the response
 * handler. The fields can change between calls, since every doRequest copies them into the body
 * again. getTimeout reports the timeout field, 10000 by default, and each response goes straight
 * to the callback's onSceneEnd.
 */
package live.gift.poll;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import net.bravotix.SceneTask;

public class GiftPollingTaskRequest extends SceneTask implements ResponseHandle {
    public GiftPollingV2Protocol protocol;
    public long channelId;
    public String pollKey;
    public long sequence;
    public long timeout = 10000L;

    public GiftPollingTaskRequest(long channelId, String pollKey, long sequence) {
        this.protocol = new GiftPollingV2Protocol();
        this.channelId = channelId;
        this.pollKey = pollKey;
        this.sequence = sequence;
    }

    @Override
    public int doRequest() {
        GiftPollingRequestBody requestBody = (GiftPollingRequestBody) protocol.getRequest();
        requestBody.channelId = channelId;
        requestBody.pollKey = pollKey;
        requestBody.sequence = sequence;
        return dispatch(this.protocol, this);
    }

    @Override
    public int getType() {
        return protocol.getOP();
    }

    @Override
    public long getTimeout() {
        return this.timeout;
    }

    @Override
    public void onResponse(int op, int errType, int errCode, String errMessage, ITReqResp request) {
        this.callback.onSceneEnd(errType, errCode, errMessage, this);
    }
}
