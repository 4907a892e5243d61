/*
 * Wraps a user's identity list, converting each protobuf identity into a UserIdentity in message
 * order. The list is always created, so it is empty rather than null when the message has none.
 */
package app.live.user;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

public class UserIdentities {
    public List<UserIdentity> identities;

    public static UserIdentities fromProto(LZModelsPtlbuf.userPlusDetailProperty proto) {
        UserIdentities props = new UserIdentities();
        props.identities = new ArrayList<>();
        for (LZModelsPtlbuf.userIdentity u : proto.getIdentitiesList()) {
            props.identities.add(UserIdentity.fromProto(u));
        }
        return props;
    }
}
