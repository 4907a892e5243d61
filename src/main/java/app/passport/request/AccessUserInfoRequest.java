package app.passport.request;

import com.lizhifm.lkit.protocol.LKitPassport;

import app.scene.packet.ScenePacket;

/**
 * Reads a user's profile by id.
 */
public class AccessUserInfoRequest extends ScenePacket {
    public long userId;

    @Override
    public byte[] write() {
        // Null texts leave their fields unset.
        LKitPassport.RequestLKitAccessUserInfo.Builder builder = LKitPassport.RequestLKitAccessUserInfo.newBuilder().setHead(getHead());
        builder.setUserId(userId);
        return builder.build().toByteArray();
    }
}
