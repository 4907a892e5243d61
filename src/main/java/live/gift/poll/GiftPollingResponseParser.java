package live.gift.poll;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.sdk.core.common.base.Logger2;
import app.sdk.core.network.packet.response.BaseResponse;

public class GiftPollingResponseParser extends BaseResponse {

    public LZLiveBusinessPtlbuf.ResponseLiveGiftPolling response;

    @Override
    public int read(byte[] bytes) {

        try {
            response = LZLiveBusinessPtlbuf.ResponseLiveGiftPolling.parseFrom(bytes);
            // The server rcode becomes the read result. -1 is returned after a parse failure,
            // which is logged.
            return response.getRcode();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return -1;
    }

}
