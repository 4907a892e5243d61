/*
 * Parses the code-verification reply into response and returns its rcode. A parse exception is
 * logged and returns -1, and response keeps its earlier value.
 */
package app.passport.response;

import com.lizhifm.lkit.protocol.LKitPassport;

import net.response.BaseResponse;
import util.log.Logger2;

public class VerifyPhoneCodeResponse extends BaseResponse {
    public LKitPassport.ResponseLKitVerifyPhoneCode response;

    @Override
    public int read(byte[] data) {
        try {
            this.response = LKitPassport.ResponseLKitVerifyPhoneCode.parseFrom(data);
            return response.getRcode();
        } catch (Exception e) {
            Logger2.logException(e);
            return -1;
        }
    }
}
