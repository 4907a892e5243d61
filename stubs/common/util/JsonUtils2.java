/*
 * Stand-in for the APM agent's JSONObject hooks (Tingyun NBSJSONObjectInstrumentation, renamed;
 * the agent is not served). The agent's build step routes JSONObject.toString() through it to time
 * it; here each call returns the plain JSON text.
 */
package common.util;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils2 {
    private JsonUtils2() {
    }

    public static String toJsonString(JSONObject json) {
        return json.toString();
    }

    public static String toJsonString(JSONArray json) {
        return json.toString();
    }

    public static String toJson(JSONObject json) {
        return json.toString();
    }

    public static String toJson(JSONArray json) {
        return json.toString();
    }

    public static String toString(JSONObject json) {
        return json.toString();
    }

    public static String stringify(JSONObject json) {
        return json.toString();
    }
}
