/*
 * Parses the access-user-info reply into response and returns its rcode. Any parse exception is
 * logged and returns -1, and response keeps whatever value it held before.
 */
package app.passport.response;

import com.lizhifm.lkit.protocol.LKitPassport;

import net.response.BaseResponse;
import util.log.Logger2;

public class AccessUserInfoResponse extends BaseResponse {
    public LKitPassport.ResponseLKitAccessUserInfo response;

    @Override
    public int read(byte[] data) {
        int rcode;
        try {
            response = LKitPassport.ResponseLKitAccessUserInfo.parseFrom(data);
            rcode = response.getRcode();
        } catch (Exception e) {
            Logger2.logException(e);
            rcode = -1;
        }
        return rcode;
    }
}
