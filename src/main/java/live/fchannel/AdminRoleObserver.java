/*
 * Handles the single-user role reply for FChannelAdminSession.requestAdministerType. A success is
 * handed to RoleDispatchTask on the main executor, which reads the session, uid and listener
 * fields to find and cache the matching entry.
 */
package live.fchannel;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.live.callback.SceneObserver;
import app.util.PromptUtils;

public class AdminRoleObserver extends SceneObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole> {

    final FChannelAdminSession session;
    final long uid;
    final FChannelAdminSession.AdminListener listener;

    public AdminRoleObserver(FChannelAdminSession session, long uid, FChannelAdminSession.AdminListener listener) {
        this.session = session;
        this.uid = uid;
        this.listener = listener;
    }

    @Override
    public void onFailure(Throwable e) {
        Logz.tag(FChannelAdminSession.TAG).error("requestFChannelUserRole onFailed e : " + e);
        if (listener != null) {
            // A failure reports role 0 but caches nothing, so the next getAdministerType asks the
            // server again.
            listener.onAdminType(uid, 0);
        }
    }

    @Override
    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole role) {
        if (role != null && role.hasPrompt()) {
            PromptUtils.getInstance().showPrompt(role.getPrompt());
        }
        Logz.tag(FChannelAdminSession.TAG).info("requestFChannelUserRole  fChannelId :"
                + session.session.getChannelId() + " targetUid : " + uid + " UserListSize : " + role.getUsersList().size());


        ThreadExecutor.MAIN.execute(new RoleDispatchTask(this, role));
    }
}
