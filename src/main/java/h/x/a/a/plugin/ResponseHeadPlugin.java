/*
 * Captures the value of one response header, named by the "key" entry of the action's JSON. The
 * value is looked up in the request's "responseHeader" attribute map and gated by a HostCondition
 * built from that JSON and the "hostName" attribute. asJsonObject wraps {name: value} under
 * "result" and encodes it with NetReporter's codec when the k flag on h_2.u0() is set.
 * markComplete marks the plugin finished only when a non-empty value exists, then has the request
 * re-check completion.
 */
package h.x.a.a.plugin;

import android.text.TextUtils;

import com.networkbench.agent.impl.harvest.type.HarvestableType;

import apm.agent.core.impl.config.shared.SharedSettings;
import app.model2.NetReporter;
import scene.SceneBase;
import app.json.JsonObject2;
import app.json.JsonString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResponseHeadPlugin extends PluginObserver {
    public JSONObject params;
    public String headerName;
    public String headerValue;

    public ResponseHeadPlugin(SceneBase request, SharedSettings action) {
        super(HarvestableType.OBJECT, request, action);
        // Set before parseParams so the host filter is in place as soon as the plugin exists.
        this.condition = new HostCondition(action.json, (String) request.getAttributes().get("hostName"));
        parseParams(request.getAttributes());
    }

    @Override
    public JsonObject2 asJsonObject() {
        if (TextUtils.isEmpty(headerValue)) {
            // An empty or missing value keeps the plugin unfinished.
            finished = false;
        }

        JsonObject2 map = new JsonObject2();
        map.put(headerName, new JsonString(headerValue == null ? "" : headerValue));

        JsonObject2 pluginResult = new JsonObject2();

        // With the flag set, the whole map is encoded to a single string value.
        if (!com.networkbench.agent.impl.util.h_2.u0().k) {
            pluginResult.put("result", map);
        } else {
            String data = NetReporter.getInstance().getCodec().encode(map.toString());
            pluginResult.put("result", new JsonString(data));
        }

        return pluginResult;
    }

    @Override
    public void markComplete() {
        if (TextUtils.isEmpty(headerValue)) {
            // There is no try/finally here, so checkComplete runs only if this status update
            // completes normally.
            finished = false;
        } else {
            finished = true;
        }
        request.checkComplete();
    }

    @Override
    public void parseParams(Map<String, Object> params) {
        try {
            this.headerName = action.json.optString("key", "");
            // Unchecked cast; a wrong map type throws and is caught, leaving headerValue null.
            HashMap<String, String> headers = (HashMap<String, String>) params.get("responseHeader");
            if (null != headers) {
                // The lookup uses the lowercased name, so stored header names must be lowercase to
                // be found.
                headerValue = headers.get(String.valueOf(headerName).toLowerCase());
            }
        } catch (Throwable t) {
            finished = false;
        }
    }
}
