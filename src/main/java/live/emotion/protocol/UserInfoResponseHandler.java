/*
 * Parses a live user info response from raw bytes into response. read returns its rcode, or -1
 * without logging when parsing throws, and response then stays unchanged.
 */
package live.emotion.protocol;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import net.response.BaseResponse;

public class UserInfoResponseHandler extends BaseResponse {

    public LZLiveBusinessPtlbuf.ResponseLiveUserInfo response;

    @Override
    public int read(byte[] bytes) {
        try {
            response = LZLiveBusinessPtlbuf.ResponseLiveUserInfo.parseFrom(bytes);
            return response.getRcode();
        } catch (Exception e) {
        }
        return -1;
    }
}
