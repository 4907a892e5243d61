/*
 * Builds the after-ANR scene: on completion it stores each finished, valid observer's data in the
 * session attributes under its action name, discards finished invalid observers, then reports the
 * session.
 */
package scene;

import h.x.a.a.plugin.PluginObserver;
import apm.sdk.core.agent.session.ReportManager;
import apm.sdk.core.agent.session.SessionData;
import app.util2.ObserverUtil;

public class AnrScene extends SceneBase {
    public SessionData session;
    public boolean forceReport;

    public AnrScene(SessionData session, boolean forceReport) {
        super(com.networkbench.agent.impl.j.d_2.after_anr);
        this.forceReport = forceReport;
        this.session = session;
    }

    @Override
    public void completeSceneData() {
        for (PluginObserver observer : observers) {
            if (observer.finished) {
                if (!observer.action.isValid()) {
                    ObserverUtil.discard(observer);
                } else {
                    // Keyed by action name, so two observers with the same name leave only the
                    // later one's data.
                    session.getAttributes().put(observer.action.name, UnknownDataFactory.createUnknownData(observer));
                }

            }
        }

        ReportManager.getInstance().report(session, forceReport);
    }

}
