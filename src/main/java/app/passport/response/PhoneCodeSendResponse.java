/*
 * Parses the code-send reply into response and returns its rcode. A parse exception is logged and
 * returns -1, and response keeps its earlier value.
 */
package app.passport.response;

import com.lizhifm.lkit.protocol.LKitPassport;

import net.response.BaseResponse;
import util.log.Logger2;

public class PhoneCodeSendResponse extends BaseResponse {
    public LKitPassport.ResponseLKitPhoneCodeSend response;

    @Override
    public int read(byte[] data) {
        try {
            this.response = LKitPassport.ResponseLKitPhoneCodeSend.parseFrom(data);
            return response.getRcode();
        } catch (Exception e) {
            Logger2.logException(e);
            return -1;
        }
    }
}
