/*
 * Pushes session changes to the app's logging, stats and push services: on login each gets the new
 * uid and the current trace id, and on logout each is reset and the sensors data flushed.
 */
package app.runtime.core;

import app.common.ApplicationContext;
import app.netstat.NetStatAgent;
import app.sdk.AnalyticsSdk;
import app.sensors.SensorsTracker;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import app.util.TraceIds;

import com.zentezo.component.push.lzpushsdk.PushSdkManager;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.rds.RDSAgent;

public class SessionEventListener implements UserSession.SessionListener {
    @Override
    public void onSessionLogin(long sessionUid) {
        String tid = TraceIds.getTraceId();
        Logz.info("onSessionUserLogin and sessionUid = %s,tid = %s", sessionUid, tid);
        NetStatAgent.setUserId(ApplicationContext.getContext(), String.valueOf(sessionUid));
        NetStatAgent.setTraceId(tid);
        RDSAgent.setTraceId(tid);
        RDSAgent.setUserId(String.valueOf(sessionUid));
        AnalyticsSdk.setUserId(String.valueOf(sessionUid));
        SensorsTracker.getDefault().login(String.valueOf(sessionUid));
        // The push token is refreshed with the uid read back from LoginManager's session, not with
        // the sessionUid argument.
        PushSdkManager.getInstance().frushToken("" + LoginManager.getSession().getSessionUid());
    }

    @Override
    public void onSessionLogout(long logoutUid) {
        String tid = TraceIds.getTraceId();
        Logz.info("onSessionUserLogout logoutUid = %s,tid = %s", logoutUid, tid);
        // Each service has its own cleared value: an empty string, null or "0".
        NetStatAgent.setUserId(ApplicationContext.getContext(), "");
        NetStatAgent.setTraceId(tid);
        RDSAgent.setUserId(null);
        RDSAgent.setTraceId(tid);
        AnalyticsSdk.setUserId("0");
        SensorsTracker.getDefault().flush();
        PushSdkManager.getInstance().frushToken("0");
    }
}
