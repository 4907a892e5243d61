/*
 * Holds a mount's level and animation URL, read from the protobuf userMount message.
 */
package app.live.room.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class UserMount {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SVGA = 1;
    public static final int TYPE_STATIC = 2;
    public int level;
    public String svgaAniUrl;

    /**
     * Always returns a new object. An unset level stays 0 and an unset URL stays null.
     */
    public static UserMount fromProto(LZModelsPtlbuf.userMount data) {
        UserMount mount = new UserMount();
        if (data.hasLevel()) {
            mount.level = data.getLevel();
        }
        if (data.hasSvgaAniURL()) {
            mount.svgaAniUrl = data.getSvgaAniURL();
        }

        return mount;
    }

    @Override
    public String toString() {
        return "UserMount{" +
                "level=" + level +
                ", svgaAniURL='" + svgaAniUrl + '\'' +
                '}';
    }
}
