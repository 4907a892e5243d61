package app.passport.request;

import com.google.protobuf.ByteString;
import com.lizhifm.lkit.protocol.LKitPassport;

import app.scene.packet.ScenePacket;

/**
 * Registers a new user: phone, identity code, nickname, gender and avatar. The register callers
 * fill account with the mail, password with the phone, countryCode with the identity code,
 * phoneNumber with the nickname, verifyCode, nickname and email with country, province and city.
 */
public class RegisterRequest extends ScenePacket {
    public String account;
    public String password;
    public String countryCode;
    public String phoneNumber;
    public String verifyCode;
    public String nickname;
    public String email;
    public int gender;
    public long birthday;
    public ByteString avatar;
    public String deviceId;
    public int age;
    public int sourceType;
    public LKitPassport.StructLKitBindPlatform platformInfo;

    @Override
    public byte[] write() {
        // Null texts leave their fields unset.
        LKitPassport.RequestLKitRegister.Builder builder = LKitPassport.RequestLKitRegister.newBuilder().setHead(getHead());
        if (account != null) {
            builder.setEmail(account);
        }
        if (password != null) {
            builder.setPhone(password);
        }
        if (countryCode != null) {
            builder.setVerifyCode(countryCode);
        }
        if (phoneNumber != null) {
            builder.setNickname(phoneNumber);
        }
        if (verifyCode != null) {
            builder.setCountry(verifyCode);
        }
        if (nickname != null) {
            builder.setProvince(nickname);
        }
        if (email != null) {
            builder.setCity(email);
        }
        builder.setGender(gender);
        builder.setBirthday(birthday);
        if (avatar != null) {
            builder.setAvatar(avatar);
        }
        if (deviceId != null) {
            builder.setToken(deviceId);
        }
        builder.setAge(age);
        builder.setSourceType(sourceType);
        if (platformInfo != null) {
            builder.setBindPlatform(platformInfo);
        }
        return builder.build().toByteArray();
    }
}
