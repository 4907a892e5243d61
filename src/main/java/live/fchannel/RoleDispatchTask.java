/*
 * Runs on the main thread after a role reply and looks up the observer's uid in the reply,
 * reporting its type to the listener and storing it with putAdminType; the first matching entry
 * wins.
 */
package live.fchannel;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class RoleDispatchTask implements Runnable {

    private final AdminRoleObserver observer;
    private final LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole role;

    public RoleDispatchTask(AdminRoleObserver observer, LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole role) {
        this.observer = observer;
        this.role = role;
    }

    @Override
    public void run() {
        for (LZModelsPtlbuf.fChannelUserRole roleItem: role.getUsersList()) {
            if (roleItem.getUid() == observer.uid) {
                if (observer.listener != null) {
                    observer.listener.onAdminType(roleItem.getUid(), roleItem.getUserType());
                }
                // putAdminType may refuse this write after a channel switch, but the listener has
                // already been told.
                observer.session.putAdminType(roleItem.getUid(), roleItem.getUserType());
                return;
            }
        }
        // Reached when the user list lacks the uid. The uid is cached as 0, so later lookups skip
        // the network.
        observer.session.putAdminType(observer.uid, 0);
        if (observer.listener != null) {
            observer.listener.onAdminType(observer.uid, 0);
        }
    }
}
