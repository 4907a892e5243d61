/*
 * Decodes a latest-comments reply from protobuf bytes and keeps the parsed message in response.
 */
package app.live.comment.response;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import net.response.BaseResponse;
import util.log.Logger2;

public class LatestCommentsResponseParser extends BaseResponse {

    public LZLiveBusinessPtlbuf.ResponseLiveLatestComments response;

    @Override
    public int read(byte[] data) {
        try {
            response = LZLiveBusinessPtlbuf.ResponseLiveLatestComments.parseFrom(data);
            return response.getRcode();
        } catch (Exception e) {
            Logger2.logException(e);
            return -1;
        }
    }
}
