/*
 * Builds one observer's JSON payload from its own JSON object, adds the action's plugin name and
 * the SDK build version, and logs it before returning it.
 */
package scene;

import app.sdk.SdkFacade;
import apm.sdk.core.agent.log.HLog;
import h.x.a.a.plugin.PluginObserver;
import apm.sdk.lib.json.element.JsonObject;
import app.json.JsonString;

public class UnknownDataFactory {


    public static JsonObject createUnknownData(PluginObserver observer) {
        JsonObject unknownData = observer.createJsonObject();
        unknownData.put("plugin", new JsonString(observer.action.pluginName));
        unknownData.put("pluginVer", new JsonString(SdkFacade.getBuildVersion()));
        HLog.info("createUnknownData : " + unknownData.toString());
        return unknownData;
    }
}
