/*
 * Builds the after-network scene for an HTTP transaction. The constructor records its headers,
 * host and port as attributes. Completion stores each finished, valid observer's data in the
 * transaction's unknown data under the action name, discards finished invalid observers, then
 * reports the transaction.
 */
package scene;

import apm.sdk.core.agent.log.HLog;
import app.model2.HttpTransaction;
import app.model2.NetReporter;
import h.x.a.a.plugin.PluginObserver;
import app.util2.ObserverUtil;
import app.util2.UrlUtils;

public class NetworkScene extends SceneBase {
    public HttpTransaction transaction;

    public NetworkScene(HttpTransaction transaction) {
        super(com.networkbench.agent.impl.j.d_2.after_net);
        this.transaction = transaction;
        putAttribute("requestHeader", transaction.requestHeaders);
        putAttribute("responseHeader", transaction.responseHeaders);
        putAttribute("hostName", UrlUtils.getHostName(transaction.getUrl()));
        putAttribute("port", UrlUtils.getPort(transaction.getUrl()));
    }

    @Override
    public void completeSceneData() {
        HLog.info("NetworkScene completeSceneData :--------");
        for (PluginObserver observer : observers) {
            // Observers still unfinished at completion add nothing and are not discarded.
            if (observer.finished) {
                if (!observer.action.isValid()) {
                    ObserverUtil.discard(observer);
                } else {
                    transaction.getUnknownData().put(observer.action.name, UnknownDataFactory.createUnknownData(observer));
                }

            }
        }
        // The report follows the loop, so it includes all data collected above.
        NetReporter.reportNetwork(transaction);
    }


}
