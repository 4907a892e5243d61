package app.passport.request;

import com.lizhifm.lkit.protocol.LKitPassport;

import app.scene.packet.ScenePacket;

/**
 * Asks whether an account (a phone number) is registered.
 */
public class CheckAccountExistRequest extends ScenePacket {
    public String account;
    public String password;

    @Override
    public byte[] write() {
        // Null texts leave their fields unset.
        LKitPassport.RequestLKitCheckAccountExist.Builder builder = LKitPassport.RequestLKitCheckAccountExist.newBuilder().setHead(getHead());
        if (account != null) {
            builder.setAccount(account);
        }
        if (password != null) {
            builder.setPassword(password);
        }
        return builder.build().toByteArray();
    }
}
