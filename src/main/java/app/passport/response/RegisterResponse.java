/*
 * Parses the register reply into response and returns its rcode. Any parse exception is logged and
 * returns -1, and response keeps whatever value it held before.
 */
package app.passport.response;

import com.lizhifm.lkit.protocol.LKitPassport;

import net.response.BaseResponse;
import util.log.Logger2;

public class RegisterResponse extends BaseResponse {

    public LKitPassport.ResponseLKitRegister response;

    @Override
    public int read(byte[] data) {
        int rcode;
        try {
            response = LKitPassport.ResponseLKitRegister.parseFrom(data);
            rcode = response.getRcode();
        } catch (Exception e) {
            Logger2.logException(e);
            rcode = -1;
        }
        return rcode;
    }

}
