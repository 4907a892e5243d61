/*
 * Parses the check-account-exist reply into response and returns its rcode. Any parse exception is
 * logged and returns -1, and response keeps whatever value it held before.
 */
package app.passport.response;

import com.lizhifm.lkit.protocol.LKitPassport;

import net.response.BaseResponse;
import util.log.Logger2;

public class CheckAccountExistResponse extends BaseResponse {
    public LKitPassport.ResponseLKitCheckAccountExist response;

    @Override
    public int read(byte[] data) {
        int rcode;
        try {
            response = LKitPassport.ResponseLKitCheckAccountExist.parseFrom(data);
            rcode = response.getRcode();
        } catch (Exception e) {
            Logger2.logException(e);
            rcode = -1;
        }
        return rcode;
    }
}
