/*
 * Parses the response body into data and returns its rcode, or logs the error and returns -1 when
 * parsing fails, leaving data unchanged.
 */
package live.comments.response;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import net.response.BaseResponse;
import util.log.Logger2;

public class CommentsResponse extends BaseResponse {

    public LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments data;

    @Override
    public int read(byte[] buffer) {
        try {
            data = LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments.parseFrom(buffer);
            return data.getRcode();
        } catch (Exception e) {
            Logger2.error(e);
            return -1;
        }
    }

}
