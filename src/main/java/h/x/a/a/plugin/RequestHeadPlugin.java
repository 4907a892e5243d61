/*
 * Captures the value of one request header, named by the "key" entry of the action's JSON. The
 * value is looked up in the request's "requestHeader" attribute map. The plugin applies only when
 * HostCondition accepts the config together with the request's "hostName" attribute. asJsonObject
 * returns {"result": {name: value}}; when the k flag on h_2.u0() is set, the map's string form is
 * first encoded through NetReporter's codec. The plugin counts as finished only when a non-empty
 * value was found.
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

public class RequestHeadPlugin extends PluginObserver {

    public JSONObject params;
    public String headerName;
    public String headerValue;

    public RequestHeadPlugin(SceneBase request, SharedSettings action) {
        super(HarvestableType.OBJECT, request, action);
        // The condition replaces the base TrueCondition before parseParams runs.
        this.condition = new HostCondition(action.json, (String) request.getAttributes().get("hostName"));
        parseParams(request.getAttributes());
    }

    @Override
    public JsonObject2 asJsonObject() {
        if (TextUtils.isEmpty(headerValue)) {
            // A missing or empty value leaves this plugin unfinished even while it is being
            // serialized.
            finished = false;
        }

        JsonObject2 map = new JsonObject2();
        // A null value is reported as an empty string, and headerName is "" when the config has no
        // "key".
        map.put(headerName, new JsonString(headerValue == null ? "" : headerValue));

        JsonObject2 pluginResult = new JsonObject2();

        // When the flag is set, the result becomes one encoded string instead of a nested object.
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
        try {
            if (TextUtils.isEmpty(headerValue)) {
                finished = false;
            } else {
                // Unlike the base class, finished becomes true only when a header value was found.
                finished = true;
            }

        } catch (Throwable t) {
            logger.error("RequestHeadPlugin error: " + t.getMessage());
        } finally {
            // The finally block makes sure the request re-checks completion even if the status
            // update throws.
            request.checkComplete();
        }
    }

    @Override
    public void parseParams(Map<String, Object> params) {
        try {
            this.params = action.json;
            this.headerName = this.params.optString("key", "");

            // Unchecked cast, so a map of another type throws and is caught below, leaving
            // finished false.
            HashMap<String, String> headers = (HashMap<String, String>) params.get("requestHeader");
            if (null != headers) {
                // The name is lowercased before lookup, so a "key" of "X-Trace" reads the
                // "x-trace" entry, and map keys must be lowercase to match.
                headerValue = headers.get(String.valueOf(headerName).toLowerCase());
            }
        } catch (Throwable t) {
            finished = false;
        }
    }
}
