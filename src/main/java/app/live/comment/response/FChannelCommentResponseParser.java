/*
 * Decodes a channel-comment reply from protobuf bytes and keeps the parsed message in response.
 */
package app.live.comment.response;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import net.response.BaseResponse;
import util.log.Logger2;

public class FChannelCommentResponseParser extends BaseResponse {

    public LZLiveBusinessPtlbuf.ResponseLiveFChannelComment response;

    @Override
    public int read(byte[] data) {
        try {
            response = LZLiveBusinessPtlbuf.ResponseLiveFChannelComment.parseFrom(data);
            return response.getRcode();
        } catch (Exception e) {
            Logger2.logError(e);
            return -1;
        }
    }
}
