package com.dorvinia.flash.configer;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A module's settings from the app's config center (itnet2 ConfigCenter, which keeps each module's
 * last answer under "&lt;module&gt;_config"): the "configs" object as JSON text, or null when the
 * center holds none.
 */
public final class ConfigCenter {

    public static String getConfiguration(String module) {
        String data = com.dorvinia.lizhifm.itnet2.service.stn.ConfigCenter.mmkv.getString(module + "_config", null);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JsonElement configs = JsonParser.parseString(data).getAsJsonObject().get("configs");
            return configs instanceof JsonObject ? configs.toString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
