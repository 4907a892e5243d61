/*
 * Parses an fChannel push from raw bytes; read returns 0 only when the parsed message has a push
 * type, and -1 for a missing type or any parse error.
 */
package live.gift.poll;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import net.response.BaseResponse;

public class FChannelPushParser extends BaseResponse {
    public LZLiveBusinessPtlbuf.ResponseLiveFChannelPush push;

    @Override
    public int read(byte[] bArr) {
        try {
            push = LZLiveBusinessPtlbuf.ResponseLiveFChannelPush.parseFrom(bArr);
            return push.hasPushType() ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
