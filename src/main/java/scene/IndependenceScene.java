/*
 * A scene of a caller-chosen type whose completion only discards finished observers with invalid
 * actions; it stores and reports nothing.
 */
package scene;

import apm.sdk.core.agent.log.HLog;
import h.x.a.a.plugin.PluginObserver;
import app.util2.ObserverUtil;

public class IndependenceScene extends SceneBase {
    public IndependenceScene(com.networkbench.agent.impl.j.d_2 sceneType) {
        super(sceneType);

    }

    @Override
    public void completeSceneData() {
        HLog.info("SceneOnlyForIndependence completeSceneData :--------");
        for (PluginObserver observer : observers) {
            // Unfinished observers and finished valid ones are left untouched.
            if (!observer.action.isValid() && observer.finished) {
                HLog.info("SceneOnlyForIndependence completeSceneData :" + observer.describe());
                ObserverUtil.discard(observer);
            }

        }
    }

}
