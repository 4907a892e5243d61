/*
 * Parses a live emotions response from raw bytes into response. read returns its rcode, or -1
 * after logging when parsing throws, in which case response is not replaced.
 */
package live.emotion.protocol;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import base.utils.Logger;
import net.response.BaseResponse;

public class EmotionsResponseHandler extends BaseResponse {

    public LZLiveBusinessPtlbuf.ResponseLiveEmotions response;

    @Override
    public int read(byte[] bytes) {
        try {
            response = LZLiveBusinessPtlbuf.ResponseLiveEmotions.parseFrom(bytes);
            return response.getRcode();
        } catch (Exception e) {
            Logger.error(e);
        }
        return -1;
    }
}
