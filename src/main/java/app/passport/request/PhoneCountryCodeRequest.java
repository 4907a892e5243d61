package app.passport.request;

import com.lizhifm.lkit.protocol.LKitPassport;

import app.scene.packet.ScenePacket;

/**
 * Lists the phone country calling codes for a locale.
 */
public class PhoneCountryCodeRequest extends ScenePacket {
    public String locale;

    @Override
    public byte[] write() {
        // Null texts leave their fields unset.
        LKitPassport.RequestLKitPhoneCountryCode.Builder builder = LKitPassport.RequestLKitPhoneCountryCode.newBuilder().setHead(getHead());
        if (locale != null) {
            builder.setLocale(locale);
        }
        return builder.build().toByteArray();
    }
}
