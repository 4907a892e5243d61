package app.passport.request;

import com.lizhifm.lkit.protocol.LKitPassport;

import app.scene.packet.ScenePacket;

/**
 * Checks an SMS identity code for a phone number.
 */
public class VerifyPhoneCodeRequest extends ScenePacket {
    public String phoneNumber;
    public String code;
    public String countryCode;

    @Override
    public byte[] write() {
        // Null texts leave their fields unset.
        LKitPassport.RequestLKitVerifyPhoneCode.Builder builder = LKitPassport.RequestLKitVerifyPhoneCode.newBuilder().setHead(getHead());
        if (phoneNumber != null) {
            builder.setPhoneNumber(phoneNumber);
        }
        if (code != null) {
            builder.setCode(code);
        }
        if (countryCode != null) {
            builder.setCountryCode(countryCode);
        }
        return builder.build().toByteArray();
    }
}
