/*
 * Holds one shared Gson instance whose raw Map adapter flattens a JSON object into string values.
 * It also has helpers that turn objects into JSON and back through JsonUtils, and that read
 * booleans out of the resulting string maps. toJson and fromJson return null for missing input
 * instead of calling Gson, and getBoolean falls back to a default for any value other than true or
 * false.
 */
package com.zentezo.component.cashier.utils;

import app.sdk.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 全局的GSON 实例
 *
 */
@Keep2
public final class GsonUtilsKt {
    /**
     * Registered for raw Map.class. It flattens one level into strings: nested objects and arrays
     * other than one plain value become their JSON text, JSON null becomes a null value,
     * other values use getAsString. {"a":1,"b":{"c":2}} gives a="1",
     * b="{\"c\":2}".
     */
    public static final Gson gson = new GsonBuilder()
        .registerTypeAdapter(Map.class, new JsonDeserializer<Map<String, String>>() {
            @NotNull
            @Override
            public Map<String, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Map<String, String> map = new HashMap<>();
                // getAsJsonObject throws IllegalStateException when the root is an array or a
                // primitive, so only JSON objects reach the loop. A Java null yields an empty map.
                JsonObject jsonObject = json != null ? json.getAsJsonObject() : null;
                Set<Entry<String, JsonElement>> entrySet = jsonObject != null ? jsonObject.entrySet() : null;
                if (entrySet != null) {
                    for (Entry<String, JsonElement> entry : entrySet) {
                        if (entry.getValue().isJsonObject()) {
                            map.put(entry.getKey(), entry.getValue().getAsJsonObject().toString());
                        } else if (entry.getValue().isJsonNull()) {
                            map.put(entry.getKey(), null);
                        } else if (entry.getValue().isJsonArray() && !(entry.getValue().getAsJsonArray().size() == 1
                                && entry.getValue().getAsJsonArray().get(0).isJsonPrimitive())) {
                            map.put(entry.getKey(), entry.getValue().toString());
                        } else {
                            map.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
                return map;
            }
        })
        .create();

    public static final Gson getGson() {
        return gson;
    }

    @Nullable
    public static final String toJson(@Nullable Object obj) {
        if (obj == null) {
            return null;
        } else {

            // gson is a non-null Gson, so the instanceof test holds and serialization always goes
            // through JsonUtils.toJson with this instance.
            return gson instanceof Gson ? JsonUtils.toJson(gson, obj) : gson.toJson(obj);
        }
    }

    /**
     * kotlin:`fromJson<ModelClass>(json)`
     */
    @Nullable
    public static final <T> T fromJson(@Nullable String json) {

        // Only null and the empty string return early. Whitespace-only text still reaches the
        // parser.
        if (json == null || json.length() == 0) {
            return null;
        } else {
            Gson gson = getGson();
            // The target is always Object.class, so Gson picks the runtime type and the cast to T
            // is unchecked. A type mismatch shows up only where the caller uses the result.
            return gson instanceof Gson ? (T) JsonUtils.fromJson(gson, json, Object.class) : (T) gson.fromJson(json, Object.class);
        }
    }

    public static final boolean getBoolean(@NotNull Map<String, String> map,
                                           @NotNull String key, boolean defaultValue) {
        // A missing key and a key stored with a null value both keep the default. The comparison
        // ignores case, so "TRUE" gives true and "yes" gives the default.
        String result = map.get(key);
        if (result != null) {
            if (StringsKt.equals(result, "true", true)) {
                defaultValue = true;
            } else if (StringsKt.equals(result, "false", true)) {
                defaultValue = false;
            }
        }
        return defaultValue;
    }
}
