/*
 * Stand-in for the APM agent's Gson and JSONObject hooks (Tingyun NBSGsonInstrumentation and
 * NBSJSONObjectInstrumentation, renamed; the agent is not served). The agent's build step routes
 * these calls through it to time them; here each one does the plain work with Gson or org.json.
 */
package app.sdk.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJsonType(Gson gson, String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static JSONObject parse(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toJsonString(JSONObject json) {
        return json.toString();
    }

    public static String toJsonString(JSONArray json) {
        return json.toString();
    }

    public static String jsonToString(JSONObject json) {
        return json.toString();
    }
}
