package com.zentezo.component.cloudconfig;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the maker's cloud config SDK (not served): each module's config is a JSON object
 * kept in the app's preferences under the module's name. The SDK's remote fetch is not rebuilt,
 * so a module has a config only once something stores one; until then callers get null and use
 * their own defaults.
 */
public final class CloudConfig {
    private static SharedPreferences store;

    private CloudConfig() {
    }

    public static synchronized void init(Context context, String appId, String deviceId, String channel) {
        store = context.getSharedPreferences("cloud_config_" + appId, Context.MODE_PRIVATE);
    }

    /** The module's config as JSON, or null when the module has none. */
    public static synchronized String getConfigJson(String module) {
        return store == null ? null : store.getString(module, null);
    }

    public static void getConfig(String module, Function1<? super String, Unit> callback) {
        callback.invoke(getConfigJson(module));
    }

    /** One key of the module's config, or the default when the module or the key is absent. */
    public static String getString(String module, String key, String defaultValue) {
        String json = getConfigJson(module);
        if (json == null) {
            return defaultValue;
        }
        try {
            return new JSONObject(json).optString(key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
