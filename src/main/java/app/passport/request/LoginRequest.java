package app.passport.request;

import com.lizhifm.lkit.protocol.LKitPassport;

import app.scene.packet.ScenePacket;

/**
 * Asks the server to send an SMS identity code. The send-code callers fill password with the
 * phone number, deviceId with the signature and token with its MD5 form.
 */
public class LoginRequest extends ScenePacket {
    public String account;
    public String password;
    public String deviceId;
    public String token;

    @Override
    public byte[] write() {
        // Null texts leave their fields unset.
        LKitPassport.RequestLKitPhoneCodeSend.Builder builder = LKitPassport.RequestLKitPhoneCodeSend.newBuilder().setHead(getHead());
        if (account != null) {
            builder.setAccount(account);
        }
        if (password != null) {
            builder.setPhone(password);
        }
        if (deviceId != null) {
            builder.setSign(deviceId);
        }
        if (token != null) {
            builder.setSecureCode(token);
        }
        return builder.build().toByteArray();
    }
}
