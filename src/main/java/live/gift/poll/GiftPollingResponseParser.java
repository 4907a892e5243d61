/*
 * Parses a ResponseLiveGiftPolling from bytes into the response field and returns its rcode; a
 * parse failure is logged and returns -1, leaving response as it was.
 */
package live.gift.poll;

import util.log.Logger2;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import util.log.Logger2;
import net.response.BaseResponse;

public class GiftPollingResponseParser extends BaseResponse {

    public LZLiveBusinessPtlbuf.ResponseLiveGiftPolling response;

    @Override
    public int read(byte[] bytes) {

        try {
            response = LZLiveBusinessPtlbuf.ResponseLiveGiftPolling.parseFrom(bytes);
            return response.getRcode();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return -1;
    }

}
