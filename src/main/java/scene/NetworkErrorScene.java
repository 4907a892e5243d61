/*
 * Builds the after-error scene for a failed HTTP transaction. The constructor records headers,
 * host and port as scene attributes. Completion copies each finished, valid observer's data into
 * both the transaction and the scene context and discards finished invalid observers. It then
 * reports the context and, after that, the error.
 */
package scene;

import apm.sdk.core.agent.log.HLog;
import apm.sdk.core.agent.model.Emoticon;
import app.model2.HttpTransaction;
import app.model2.NetReporter;
import h.x.a.a.plugin.PluginObserver;
import app.util2.ObserverUtil;
import app.util2.UrlUtils;
import apm.sdk.lib.json.element.JsonObject;

public class NetworkErrorScene extends SceneBase {

    public HttpTransaction transaction;
    public Emoticon sceneContext;

    public NetworkErrorScene(HttpTransaction transaction, Emoticon sceneContext) {
        super(com.networkbench.agent.impl.j.d_2.after_error);
        this.transaction = transaction;
        this.sceneContext = sceneContext;
        // These attributes are read from the transaction at once, so it must be non-null and hold
        // its headers and URL when the scene is built.
        putAttribute("requestHeader", transaction.requestHeaders);
        putAttribute("responseHeader", transaction.responseHeaders);
        putAttribute("hostName", UrlUtils.getHostName(transaction.getUrl()));
        putAttribute("port", UrlUtils.getPort(transaction.getUrl()));
    }

    @Override
    public void completeSceneData() {
        HLog.info("NetworkScene completeSceneData :--------");
        for (PluginObserver observer : observers) {
            if (observer.finished) {
                if (!observer.action.isValid()) {
                    ObserverUtil.discard(observer);
                } else {
                    // A single JsonObject is shared by both maps rather than built twice, so
                    // changing it through one map changes it in the other.
                    JsonObject unKnow = UnknownDataFactory.createUnknownData(observer);
                    transaction.getUnknownData().put(observer.action.name, unKnow);
                    sceneContext.getAttributes().put(observer.action.name, unKnow);
                }

            }
        }
        // Reported only after the loop, so the context already carries every valid observer's
        // data.
        NetReporter.reportEmoticon(sceneContext);

        NetReporter.reportError(transaction);
    }


}
