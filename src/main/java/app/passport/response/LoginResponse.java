/*
 * Parses the login reply into response and returns its rcode. Any parse exception is logged and
 * returns -1, and response keeps whatever value it held before.
 */
package app.passport.response;

import com.lizhifm.lkit.protocol.LKitPassport;

import net.response.BaseResponse;
import util.log.Logger2;

public class LoginResponse extends BaseResponse {

    public LKitPassport.ResponseLKitLogin response;

    @Override
    public int read(byte[] data) {
        int rcode;
        try {
            response = LKitPassport.ResponseLKitLogin.parseFrom(data);
            rcode = response.getRcode();
        } catch (Exception e) {
            Logger2.logException(e);
            rcode = -1;
        }
        return rcode;
    }
}
