/*
 * Process-wide server configuration kept in a SharedPreferences file named after the app. The
 * public fields are an in-memory copy: the constructor and every setter reload them from the file,
 * so each setter writes with apply and reparses at once. The extend JSON's mineConfig and
 * liveConfig objects are parsed with Gson into ProtocolSettings and ProtocolUrls.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dorvinia.lizhifm.lzlogan.Logz;

import live.protocol.config.ProtocolSettings;
import live.protocol.config.ProtocolUrls;
import app.util.AppPrefs;
import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;
import sdk.platform.AppContext;
import common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的配置信息，缓存在SharedPreferences中
 */
@Keep2
public class ServerConfig {

    // 配置ID
    public static final String KEY_CONFIG_ID = "config_id";
    // 时间戳
    public static final String KEY_TIME_STAMP = "time_stamp";
    // 需要用到的扩展数据；存的是json
    public static final String KEY_EXTEND_JSON = "extend_json";

    public long configId;
    public int timeStamp;
    public ProtocolSettings mineConfig;
    public ProtocolUrls liveConfig;
    public SharedPreferences prefs;

    public static ServerConfig instance;

    /**
     * Synchronized, so the first caller alone constructs the instance, which reads the preferences
     * right away.
     */
    public static final synchronized ServerConfig getInstance() {

        if (null == instance) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public ServerConfig() {
        prefs = AppPrefs.getPreferencesByName(AppContext.getAppName() + "_ServerConfig", Context.MODE_PRIVATE);

        loadFromPrefs();
    }

    private void loadFromPrefs() {
        // Absent keys read as 0.
        configId = prefs.getLong(KEY_CONFIG_ID, 0L);
        timeStamp = prefs.getInt(KEY_TIME_STAMP, 0);
        String extendJson = prefs.getString(KEY_EXTEND_JSON, "");
        // A blank string parses nothing, so mineConfig and liveConfig keep whatever values they
        // already held.
        if (!StringUtils.isBlank(extendJson)) {
            Logz.debug("effectFromLocal extendJson=%s", extendJson);
            try {
                JSONObject extendObject = new JSONObject(extendJson);
                if (extendObject.has("mineConfig")) {
                    Gson gson = new Gson();
                    JSONObject mine = extendObject.getJSONObject("mineConfig");
                    String mineStr = mine instanceof JSONObject ? JsonUtils2.toJsonString(mine) : mine.toString();
                    mineConfig = JsonUtils.fromJson(gson, mineStr, ProtocolSettings.class);
                }

                if (extendObject.has("liveConfig")) {
                    Gson gson = new Gson();
                    JSONObject live = extendObject.getJSONObject("liveConfig");
                    String liveStr = live instanceof JSONObject ? JsonUtils2.toJsonString(live) : live.toString();
                    liveConfig = JsonUtils.fromJson(gson, liveStr, ProtocolUrls.class);
                }

            } catch (JSONException e) {
                Logz.logException(e);
            }
        }
    }

    public String getExtendJson() {
        return prefs.getString(KEY_EXTEND_JSON, "");
    }

    public void setConfigId(long configId) {
        // apply updates the in-memory preferences at once and writes to disk later, so the reload
        // that follows already sees the new value.
        prefs.edit().putLong(KEY_CONFIG_ID, configId).apply();
        loadFromPrefs();
    }

    public void setExtendJson(String extendJson) {
        // A null or empty argument is stored as an empty string.
        prefs.edit().putString(KEY_EXTEND_JSON, StringUtils.isEmpty(extendJson) ? "" : extendJson).apply();
        loadFromPrefs();
    }

    public void setTimeStamp(int timeStamp) {
        prefs.edit().putInt(KEY_TIME_STAMP, timeStamp).apply();
        loadFromPrefs();
    }
}
