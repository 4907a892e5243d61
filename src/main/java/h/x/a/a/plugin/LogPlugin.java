/*
 * Plugin that always runs and reports a counter and a log array. It wraps count under "counter"
 * and logs under "result" in a JSON object. The action's JSON is kept in data when the plugin is
 * constructed.
 */
package h.x.a.a.plugin;

import com.networkbench.agent.impl.harvest.type.HarvestableType;

import apm.agent.core.impl.config.shared.SharedSettings;
import scene.SceneBase;
import app.json.JsonArray2;
import app.json.JsonObject2;
import app.json.JsonString;

import java.util.Map;

import org.json.JSONObject;

public class LogPlugin extends PluginObserver {
    public JSONObject data;

    public int count;
    public JsonArray2 logs;

    public LogPlugin(SceneBase request, SharedSettings action) {
        super(HarvestableType.OBJECT, request, action);
        // This runs after the base constructor, so action is already set when parseParams reads
        // it.
        parseParams(request.getAttributes());
    }

    @Override
    public JsonObject2 asJsonObject() {
        JsonObject2 counter = new JsonObject2();
        counter.put("count", new JsonString(Integer.valueOf(count)));

        JsonObject2 data = new JsonObject2();
        // Neither count nor logs is assigned in this class, so they stay 0 and null unless set
        // from outside.
        data.put("logs", logs);

        JsonObject2 pluginData = new JsonObject2();
        pluginData.put("counter", counter);
        pluginData.put("result", data);

        return pluginData;
    }

    @Override
    public void parseParams(Map<String, Object> params) {
        // The request attributes passed in are ignored, and only the action's JSON is kept.
        this.data = action.json;
    }

    /**
     * Overriding this means any condition the plugin holds is never consulted.
     */
    @Override
    public boolean checkCondition() {
        return true; //always execute
    }
}
