/*
 * Holds one user identity's weight, identity text, icon and title, copied by fromProto without
 * presence checks, so absent fields arrive as protobuf defaults.
 */
package app.live.user;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class UserIdentity {
    public float weight;
    public String identity;
    public String icon;
    public String title;

    public static UserIdentity fromProto(LZModelsPtlbuf.userIdentity proto) {
        UserIdentity identity = new UserIdentity();
        identity.weight = proto.getWeight();
        identity.identity = proto.getIdentity();
        identity.icon = proto.getIcon();
        identity.title = proto.getTitle();
        return identity;
    }
}
