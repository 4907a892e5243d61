/*
 * Parses a ban user list response from raw bytes and keeps it in response. read returns the server
 * rcode, or -1 after logging if parsing throws; in that case response keeps its previous value.
 */
package live.emotion.protocol;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import base.utils.Logger;
import net.response.BaseResponse;

public class BanUserListResponseHandler extends BaseResponse {

    public LZLiveBusinessPtlbuf.ResponseLiveGetBanUserList response;

    @Override
    public int read(byte[] bytes) {
        try {
            response = LZLiveBusinessPtlbuf.ResponseLiveGetBanUserList.parseFrom(bytes);
            return response.getRcode();
        } catch (Exception e) {
            Logger.error(e);
        }
        return -1;
    }
}
