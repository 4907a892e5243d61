/*
 * Parses the country-code reply into response and returns its rcode. A parse exception is logged
 * and returns -1, and response keeps its earlier value.
 */
package app.passport.response;

import com.lizhifm.lkit.protocol.LKitPassport;

import net.response.BaseResponse;
import util.log.Logger2;

public class PhoneCountryCodeResponse extends BaseResponse {
    public LKitPassport.ResponseLKitPhoneCountryCode response;

    @Override
    public int read(byte[] data) {
        try {
            this.response = LKitPassport.ResponseLKitPhoneCountryCode.parseFrom(data);
            return response.getRcode();
        } catch (Exception e) {
            Logger2.logException(e);
            return -1;
        }
    }
}
