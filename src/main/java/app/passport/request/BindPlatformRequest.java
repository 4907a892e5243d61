package app.passport.request;

import com.lizhifm.lkit.protocol.LKitPassport;

import app.scene.packet.ScenePacket;

/**
 * Logs in by phone and identity code (login type 20) or by phone and password MD5 (type 19).
 * The login callers fill openId with the ticket, nickname with the phone, headerImage with the
 * identity code, accessToken with the device id, gender with 0 and age with the login type.
 */
public class BindPlatformRequest extends ScenePacket {
    public String openId;
    public String nickname;
    public String headerImage;
    public String accessToken;
    public int gender;
    public int age;
    public LKitPassport.StructLKitBindPlatform platformInfo;

    @Override
    public byte[] write() {
        // Null texts leave their fields unset.
        LKitPassport.RequestLKitLogin.Builder builder = LKitPassport.RequestLKitLogin.newBuilder().setHead(getHead());
        if (openId != null) {
            builder.setTicket(openId);
        }
        if (nickname != null) {
            builder.setPhone(nickname);
        }
        if (headerImage != null) {
            builder.setIdentityCode(headerImage);
        }
        if (accessToken != null) {
            builder.setDeviceId(accessToken);
        }
        builder.setSourceType(gender);
        builder.setLoginType(age);
        if (platformInfo != null) {
            builder.setBindPlatform(platformInfo);
        }
        return builder.build().toByteArray();
    }
}
